/*
 * Binds each News in the list to a row showing its title and time, and reuses recycled row views.
 * The list can be swapped with setList, which triggers no refresh, so the caller must then notify
 * the list view.
 */
package com.dk.mp.apps.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 新闻列表的行：标题和时间
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced wholesale by setList. getCount and getView read it on each call, so it must not be
     * null.
     */
    private List<News> list;

    public NewsAdapter(Context context, List<News> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<News> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public News getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when the list view has no recycled row to offer.
            convertView = LayoutInflater.from(context).inflate(R.layout.app_news_item, parent, false);
        }
        News news = list.get(position);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(news.getTitle());
        ((TextView) convertView.findViewById(R.id.news_time)).setText(news.getTime());
        return convertView;
    }
}
