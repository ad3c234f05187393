/*
 * Binds a list of Gzzd items to rows of the app_gzzd_list_item layout, each row showing a title
 * and two secondary lines whose content depends on the type string fixed at construction. Rows are
 * recycled through a ViewHolder stored as the view's tag, so view lookups happen only when a row
 * is first inflated.
 */
package com.dk.mp.apps.customoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.customoa.R;
import com.dk.mp.apps.customoa.entity.Gzzd;

import java.util.List;

public class GzzdAdapter extends BaseAdapter {
	private Context mContext;
	private List<Gzzd> mData;
	private String type;
	LayoutInflater inflater;
	public GzzdAdapter(List<Gzzd> mData, Context mContext, String type) {
		super();
		this.mData = mData;
		this.mContext = mContext;
		this.type = type;
		inflater = LayoutInflater.from(mContext);
	}
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards, as
	 * GzzdListActivity does.
	 */
	public void setmData(List<Gzzd> mData) {
		this.mData = mData;
	}
	public int getCount() {
		return mData.size();
	}
	public Object getItem(int position) {
		return mData.get(position);
	}
	/**
	 * The id is simply the row position.
	 */
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.app_gzzd_list_item, parent, false);
			holder.ssl_fjh = (TextView) convertView.findViewById(R.id.ssl_fjh);
			holder.ssq = (TextView) convertView.findViewById(R.id.ssq);
			holder.fs = (TextView) convertView.findViewById(R.id.fs);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Gzzd m = mData.get(position);
		holder.ssl_fjh.setText(m.getTitle());
		// "gzzd" shows date and user, "tzgg" shows time and user; any other type shows the
		// subtitle and clears the third line, so a recycled row keeps no earlier text.
		if("gzzd".equals(type)){
			holder.ssq.setText(m.getDate());
			holder.fs.setText(m.getUser());
		}else if("tzgg".equals(type)){
			holder.ssq.setText(m.getTime());
			holder.fs.setText(m.getUser());
		}else{
			holder.ssq.setText(m.getSubTitle());
			holder.fs.setText("");
		}
		return convertView;
	}
	
	private static class ViewHolder {
		public TextView ssq;
		public TextView fs;
		public TextView ssl_fjh;
	}
	
}
