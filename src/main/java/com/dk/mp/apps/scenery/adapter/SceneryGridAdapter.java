/*
 * Binds each SceneryEntity to a grid cell with its name and an image fetched by ImageLoader. The
 * list is fixed when the adapter is built.
 */
package com.dk.mp.apps.scenery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.scenery.entity.SceneryEntity;
import com.dk.mp.apps.scenery.http.ImageLoader;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 校园风光图片格子：图片和名称
 */
public class SceneryGridAdapter extends BaseAdapter {
	private Context context;
	private List<SceneryEntity> list;

	public SceneryGridAdapter(Context context, List<SceneryEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SceneryEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled cell is offered. A reused cell keeps its old picture
			// only until ImageLoader clears it below.
			convertView = LayoutInflater.from(context).inflate(R.layout.app_scenery_item, parent, false);
		}
		SceneryEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.scenery_name)).setText(entity.getName());
		// Called on every bind. ImageLoader tags the view with the requested address, so a late
		// download for the cell's previous entry is not shown.
		ImageLoader.load((ImageView) convertView.findViewById(R.id.scenery_image), entity.getUrl());
		return convertView;
	}
}
