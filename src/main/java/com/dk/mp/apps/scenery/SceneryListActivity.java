/*
 * Shows the images of one scenery category in a grid and opens the detail screen for a tapped
 * image. The category id and screen title arrive as the intent extras "type" and "title". onCreate
 * binds the adapter to the shared list before the request is sent. The request callback then
 * refills that same list and tells the adapter to redraw.
 */
package com.dk.mp.apps.scenery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dk.mp.apps.scenery.adapter.SceneryGridAdapter;
import com.dk.mp.apps.scenery.entity.SceneryEntity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.http.HttpAnalysisUtils;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.framework.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园风光列表
 */
public class SceneryListActivity extends MyActivity implements AdapterView.OnItemClickListener{
	// 控件
	private GridView scenerygridview;
	private List<SceneryEntity> list = new ArrayList<SceneryEntity>();
	private SceneryGridAdapter adapter;
	private Gson gson=new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_scenery_listview);
		setTitle(getIntent().getStringExtra("title"));
		
		initViews();
		initDatas();
	}

	private void initViews() {
		scenerygridview = (GridView) findViewById(R.id.scenerygridview);
		// The adapter holds this same list instance, so updates must change the list in place
		// rather than replace it, or the grid would keep showing the old list.
		adapter=new SceneryGridAdapter(this, list);
		scenerygridview.setAdapter(adapter);
		scenerygridview.setOnItemClickListener(this);
	}

	private void initDatas() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("idType", getIntent().getStringExtra("type"));
		// The category id from the caller is sent as idType to select which images the server
		// returns.
		HttpClientUtil.post("apps/xyfg/getImageList",map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideProgressDialog();
				// Clearing first makes a repeated load replace the entries instead of appending to
				// them.
				list.clear();
				list.addAll(HttpAnalysisUtils.getList(responseInfo, SceneryEntity.class));
				adapter.notifyDataSetChanged();
				// An empty result leaves the grid blank and calls the inherited setNoDate.
				if(list.size()==0){
					setNoDate(null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgressDialog();
				setErrorDate(null);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SceneryDetailsActivity.class);
		// The whole list is serialized so the detail screen receives every entry, with index
		// marking the tapped one.
		intent.putExtra("list", gson.toJson(list));
		// Addition runs left to right before the string joins, so position 2 of 10 items gives the
		// title "3/10".
		intent.putExtra("title", position+1+"/"+list.size());
		intent.putExtra("index", position);
		startActivity(intent);
	}
	
}
