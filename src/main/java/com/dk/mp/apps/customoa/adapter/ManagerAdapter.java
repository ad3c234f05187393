/*
 * Shows each OA module as a grid cell with its name and an icon looked up by drawable name, and
 * turns a tap into a screen launch. A non-empty detailUrl wins over type. Otherwise type "gzzd",
 * "tzgg" or "hygl" picks one of three list screens, and any other type makes the tap do nothing.
 * Each screen that starts gets the module name as its "title" extra.
 */
package com.dk.mp.apps.customoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.customoa.R;
import com.dk.mp.apps.customoa.entity.OaItemEntity;
import com.dk.mp.apps.customoa.ui.GzzdListActivity;
import com.dk.mp.apps.customoa.ui.HyGlActivity;
import com.dk.mp.apps.customoa.ui.TzggListActivity;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.util.StringUtils;

import java.util.List;

/**
 * OA模块格子：点击打开模块，有detailUrl的打开网页
 */
public class ManagerAdapter extends BaseAdapter {
	/**
	 * Modules in grid order; this adapter reads them by position and never changes them.
	 */
	private List<OaItemEntity> mData;
	private Context mContext;

	public ManagerAdapter(List<OaItemEntity> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.customoa_item, parent, false);
		}
		// o is final so the click listener built on this bind refers to the module now at this
		// position. The icon string is resolved as a drawable name in this app's package, and
		// getIdentifier returns 0 when no drawable has that name.
		final OaItemEntity o = mData.get(position);
		((TextView) convertView.findViewById(R.id.customoa_item_name)).setText(o.getName());
		((ImageView) convertView.findViewById(R.id.customoa_item_icon)).setImageResource(
				mContext.getResources().getIdentifier(String.valueOf(o.getIcon()), "drawable", mContext.getPackageName()));
		// Set on every bind, so a reused view drops the listener of the module it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				if (StringUtils.isNotEmpty(o.getDetailUrl())) {
					intent = new Intent(mContext, HttpWebActivity.class);
					intent.putExtra("url", o.getDetailUrl());
				} else if ("gzzd".equals(o.getType())) {
					intent = new Intent(mContext, GzzdListActivity.class);
				} else if ("tzgg".equals(o.getType())) {
					intent = new Intent(mContext, TzggListActivity.class);
				} else if ("hygl".equals(o.getType())) {
					intent = new Intent(mContext, HyGlActivity.class);
				} else {
					// No detailUrl and an unknown type: no intent is built, so the tap is ignored.
					return;
				}
				// Reached by all four launching branches, so every started screen receives the
				// module name as its title.
				intent.putExtra("title", o.getName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
