/*
 * Binds the shared App list to grid cells and reuses recycled cells. Every cell field is set on
 * each call, so a reused cell shows nothing left over from its previous app.
 */
package com.dk.mp.core.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.R;

import java.util.List;

/**
 * 应用格子：图标（drawable名为应用的icon）、名称和选中时的添加标记
 */
public class AppAdapter extends BaseAdapter {
	private Context context;
	private List<App> list;

	public AppAdapter(Context context, List<App> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public App getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ids are positions, so an item's id changes when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.core_app_item, parent, false);
		}
		App app = list.get(position);
		((TextView) convertView.findViewById(R.id.app_name)).setText(app.getName());
		((ImageView) convertView.findViewById(R.id.app_icon)).setImageResource(
				context.getResources().getIdentifier(String.valueOf(app.getIcon()), "drawable", context.getPackageName()));
		// Visibility is set in both cases, so a recycled cell never keeps the mark from before.
		convertView.findViewById(R.id.gragItemViewAdd).setVisibility(app.isSelected() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
