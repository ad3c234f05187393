/*
 * Binds each ScoreInquiry to a row showing only its term name. setList swaps the data without
 * refreshing, so the caller must notify the list view.
 */
package com.dk.mp.apps.scoreInquiry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.scoreInquiry.entity.ScoreInquiry;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 成绩查询学期列表
 */
public class ScoreInquiryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read on each getCount and getView call, so it must not be null.
	 */
	private List<ScoreInquiry> list;

	public ScoreInquiryAdapter(Context context, List<ScoreInquiry> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<ScoreInquiry> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ScoreInquiry getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered. The term text view is found again on
			// each bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.app_scoreinquiry_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.scoreinquiry_xqmc)).setText(list.get(position).getXueqiName());
		return convertView;
	}
}
