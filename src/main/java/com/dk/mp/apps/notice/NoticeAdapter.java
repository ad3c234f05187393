/*
 * Binds each Notice to a row with its name, author and publish time, and reuses recycled rows.
 * setList swaps the data without notifying the list view, so the caller must do that.
 */
package com.dk.mp.apps.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 通知公告列表的行：标题、发布人和发布时间
 */
public class NoticeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read on every getCount and getView call, so it must not be null.
	 */
	private List<Notice> list;

	public NoticeAdapter(Context context, List<Notice> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<Notice> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Notice getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered. The three text views are looked up
			// again on each bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.app_notice_item, parent, false);
		}
		Notice notice = list.get(position);
		((TextView) convertView.findViewById(R.id.notice_name)).setText(notice.getName());
		((TextView) convertView.findViewById(R.id.notice_author)).setText(notice.getAuthor());
		((TextView) convertView.findViewById(R.id.notice_time)).setText(notice.getPublishTime());
		return convertView;
	}
}
