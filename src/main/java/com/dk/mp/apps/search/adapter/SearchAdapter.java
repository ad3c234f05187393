/*
 * Binds each SignEntity to a row showing the signer's name, the sign-in item and the time. The
 * three text views are cached in a ViewHolder stored as the view tag, and the list is fixed when
 * the adapter is built.
 */
package com.dk.mp.apps.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.search.entity.SignEntity;
import com.dk.mp.apps.sign.R;

import java.util.List;

/**
 * 签到记录列表
 */
public class SearchAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 签到记录 */
	private List<SignEntity> list;

	public SearchAdapter(Context context, List<SignEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SignEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_sign_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.search_sign_name);
			holder.title = (TextView) convertView.findViewById(R.id.search_sign_title);
			holder.time = (TextView) convertView.findViewById(R.id.search_sign_time);
			// Storing the holder on the view lets a recycled row skip findViewById on later binds.
			convertView.setTag(holder);
		} else {
			// Reuses the holder that was stored when the row was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is bound on every call, which overwrites what the recycled row showed for its
		// earlier position.
		holder.name.setText(list.get(position).getName());
		holder.title.setText(list.get(position).getTitle());
		holder.time.setText(list.get(position).getTime());
		return convertView;
	}

	private static class ViewHolder {
		// 签到人
		TextView name;
		// 签到项目
		TextView title;
		// 签到时间
		TextView time;
	}
}
