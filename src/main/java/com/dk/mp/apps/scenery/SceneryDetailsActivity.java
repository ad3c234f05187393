/*
 * Shows one picture from a list passed as JSON in the "list" extra. It picks the entry at the
 * "index" extra and loads that entry's image through ImageLoader.
 */
package com.dk.mp.apps.scenery;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.scenery.entity.SceneryEntity;
import com.dk.mp.apps.scenery.http.ImageLoader;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.framework.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 校园风光图片：列表中第index张的图片和名称，标题为“n/N”
 */
public class SceneryDetailsActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_scenery_details);
		setTitle(getIntent().getStringExtra("title"));
		List<SceneryEntity> list = new Gson().fromJson(getIntent().getStringExtra("list"),
				new TypeToken<List<SceneryEntity>>() {
				}.getType());
		// index defaults to 0 when absent, so a missing extra shows the first picture. The index
		// must lie inside the list.
		SceneryEntity entity = list.get(getIntent().getIntExtra("index", 0));
		((TextView) findViewById(R.id.scenery_name)).setText(entity.getName());
		ImageLoader.load((ImageView) findViewById(R.id.scenery_image), entity.getUrl());
	}
}
