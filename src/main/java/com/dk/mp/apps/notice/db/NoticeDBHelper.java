/*
 * Keeps a local SQLite cache of notices in one table keyed by the server notice id. The
 * constructor opens a writable database, and both insertNotice and getNoticeList close it in their
 * finally blocks, so each helper instance serves a single call. The list screen creates a fresh
 * helper each time. insertNotice upserts row by row through checkExsit, and getNoticeList reads
 * back the most recent rows.
 */
package com.dk.mp.apps.notice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NoticeDBHelper extends SQLiteOpenHelper{
	/*****
	 * 通知公告表
	 */
	private static final String TABLE_NOTICE = "table_notice";			//表名
	private static final String ID_NOTICE="id_notice";
	private static final String NAME="name";
	private static final String AUTHOR="author";
	private static final String CONTENT="content";
	private static final String PUBLISHTIME="time";
	
	private SQLiteDatabase sqlitedb;
	
	public NoticeDBHelper(Context context) {
		// This is the database file name and schema version 2. onCreate builds the table only when
		// the file is first created, and onUpgrade leaves existing data as it is.
		super(context, "tzgg.db", null, 2);
		sqlitedb = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createNoticeTable());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	

	/********
	 * 创建 通知公告表
	 * @return
	 */
	public static String createNoticeTable(){
		StringBuffer sql1 = new StringBuffer("CREATE TABLE  IF NOT EXISTS table_notice");
		// The local autoincrement id is separate from id_notice, which holds the server id used
		// for upserts.
		sql1.append("(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql1.append(","+ID_NOTICE+" text");
		sql1.append(","+NAME+" text");
		sql1.append(","+AUTHOR+" text");
		sql1.append(","+CONTENT+" text");
		sql1.append(","+PUBLISHTIME+" text");
		sql1.append(" )");
		return sql1.toString();
	}

	/*******
	 * 插入通知公告数据
	 */
	public void insertNotice(List<Notice> list) {
		try {
			for(Notice data:list){
				ContentValues cv = new ContentValues();
				cv.put(ID_NOTICE, data.getId());
				// Null text fields are stored as empty strings. The URL is stored in the content
				// column and is read back as content.
				cv.put(NAME, (data.getName() == null) ? "" : data.getName());
				cv.put(AUTHOR,(data.getAuthor() == null) ? "" : data.getAuthor());	
				cv.put(PUBLISHTIME,(data.getPublishTime() == null) ? "" : data.getPublishTime());
				cv.put(CONTENT,data.getUrl());			
				// Updating an existing id instead of inserting keeps one row per notice each time
				// the first page is cached again.
				if (checkExsit(data.getId())) {
					sqlitedb.update(TABLE_NOTICE, cv, ID_NOTICE + "=?", new String[] {data.getId()});
				} else {
					sqlitedb.insert(TABLE_NOTICE, null, cv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("插入应用数据失败");
		} finally {
			sqlitedb.close();
		}
	}
	
	/***
	 * 查询通知公告ID是否存在
	 */
	private boolean checkExsit(String id){
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM "+TABLE_NOTICE+" WHERE "+ID_NOTICE+"=?", new String[] {String.valueOf(id)});
		try {
			if (cur == null || cur.getCount() <= 0) {
				return false;
			} else {
				return true;
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	/***
	 * 查询通知公告
	 */
	public List<Notice> getNoticeList(){
		List<Notice> list = new ArrayList<Notice>();
		Cursor cur = null;
		try {
			// Reads rows 0 to 19 ordered by the time text descending, so at most 20 notices; the
			// ordering is lexical on the stored string.
			String sql = "SELECT * FROM "+TABLE_NOTICE +"  ORDER BY time DESC limit " + 0 + "," + 20;
			cur = sqlitedb.rawQuery(sql, null);
			if (cur != null) {
				while(cur.moveToNext()) {
					Notice notice = new Notice();
					notice.setId(cur.getString(cur.getColumnIndex(ID_NOTICE)));
					notice.setName(cur.getString(cur.getColumnIndex(NAME)));
					notice.setAuthor(cur.getString(cur.getColumnIndex(AUTHOR)));
					notice.setPublishTime(cur.getString(cur.getColumnIndex(PUBLISHTIME)));
					notice.setContent(cur.getString(cur.getColumnIndex(CONTENT)));
					list.add(notice);
				}
			}
		} catch (Exception e) {
			Logger.info("查询校园风光分类列表失败");
		} finally {
			if(cur != null)
				cur.close();
			sqlitedb.close();
		}
		return list;
	}
}
