/*
 * Builds a vertical column of scenery rows without an adapter, inflating one view per entity.
 */
package com.dk.mp.apps.scenery.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.apps.scenery.entity.SceneryEntity;
import com.dk.mp.apps.scenery.http.ImageLoader;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 校园风光类别列表
 */
public class SceneryItem {

	/**
	 * 每个类别一项（图片和名称），以类别为tag，点击交给context（它是View.OnClickListener）
	 */
	public static LinearLayout getViews(Context context, List<SceneryEntity> list) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (SceneryEntity entity : list) {
			View view = LayoutInflater.from(context).inflate(R.layout.app_scenery_item, layout, false);
			((TextView) view.findViewById(R.id.scenery_name)).setText(entity.getName());
			ImageLoader.load((ImageView) view.findViewById(R.id.scenery_image), entity.getUrl());
			// The entity is stored on the view as its tag, so the shared click handler can tell
			// which item was tapped.
			view.setTag(entity);
			// The cast requires the context to implement View.OnClickListener; any other context
			// throws a ClassCastException here.
			view.setOnClickListener((View.OnClickListener) context);
			layout.addView(view);
		}
		return layout;
	}
}
