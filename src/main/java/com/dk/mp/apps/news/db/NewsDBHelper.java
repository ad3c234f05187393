/*
 * Stores a list of News rows in SQLite and reads them back in the order they were inserted.
 * Replacing the cached rows takes delete followed by insertNews, each on its own instance, because
 * every method closes the shared connection when it finishes. Failures are logged and swallowed,
 * so a failed read yields an empty or partial list instead of an exception.
 */
package com.dk.mp.apps.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Local cache of the last first page of news in "xxxw.db". The constructor opens the writable
 * database, and delete, insertNews and getNewsList each close it, so each call needs a new instance.
 */
public class NewsDBHelper extends SQLiteOpenHelper {
    /*****
     * 新闻表
     */
    private static final String TABLE_NEWS = "table_news";            //表名
    private static final String TITLE = "title";
    private static final String TIME = "time";
    private static final String URL = "url";

    /**
     * The one connection every method uses; nothing reopens it after a method has closed it.
     */
    private SQLiteDatabase sqlitedb;

    public NewsDBHelper(Context context) {
        super(context, "xxxw.db", null, 1);
        sqlitedb = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id autoincrements, so ORDER BY id in getNewsList returns rows in the order insertNews
        // added them. For example, a list [A, B, C] reads back as A, B, C.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NEWS + "(id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + TITLE + " text," + TIME + " text," + URL + " text)");
    }

    /**
     * Empty: the constructor always passes version 1, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /*******
     * 插入新闻，按列表的顺序
     */
    public void insertNews(List<News> list) {
        // Each row is inserted on its own, with no transaction, so an exception midway leaves the
        // rows added before it in the table.
        try {
            for (News data : list) {
                ContentValues cv = new ContentValues();
                cv.put(TITLE, data.getTitle());
                cv.put(TIME, data.getTime());
                cv.put(URL, data.getUrl());
                sqlitedb.insert(TABLE_NEWS, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("插入新闻数据失败");
        } finally {
            sqlitedb.close();
        }
    }

    /*******
     * 删除全部新闻
     */
    public void delete() {
        try {
            sqlitedb.delete(TABLE_NEWS, null, null);
        } catch (Exception e) {
            Logger.info("删除新闻数据失败");
        } finally {
            sqlitedb.close();
        }
    }

    /***
     * 查询新闻，按插入的顺序
     */
    public List<News> getNewsList() {
        List<News> list = new ArrayList<News>();
        Cursor cur = null;
        try {
            // An exception while reading ends the loop but keeps the rows already added, so the
            // caller can get a partial list. An empty table gives an empty list.
            cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_NEWS + " ORDER BY id", null);
            while (cur.moveToNext()) {
                News news = new News();
                news.setTitle(cur.getString(cur.getColumnIndex(TITLE)));
                news.setTime(cur.getString(cur.getColumnIndex(TIME)));
                news.setUrl(cur.getString(cur.getColumnIndex(URL)));
                list.add(news);
            }
        } catch (Exception e) {
            Logger.info("查询新闻列表失败");
        } finally {
            if (cur != null)
                cur.close();
            sqlitedb.close();
        }
        return list;
    }
}
