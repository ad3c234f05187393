/*
 * Fetches the list of scenery categories and builds a scrollable view from it once the request
 * succeeds. Tapping a category opens the image list for that category. The network check in
 * onCreate decides whether any request is sent. Views are built only after the response arrives,
 * because SceneryItem.getViews needs the fetched list.
 */
package com.dk.mp.apps.scenery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dk.mp.apps.scenery.entity.SceneryEntity;
import com.dk.mp.apps.scenery.http.HttpUtils;
import com.dk.mp.apps.scenery.view.SceneryItem;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.framework.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园风光类别
 */
public class SceneryMainActivity extends MyActivity implements View.OnClickListener{

	//控件
	private ScrollView scroll;
	
	private List<SceneryEntity> list=new ArrayList<SceneryEntity>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_scenery);
		setTitle("校园风光");
		// If the network check fails, no request is made and setNoWorkNet is called instead.
		if(DeviceUtil.checkNet2(this)) {
			initDatas();
		}else{
			setNoWorkNet();
		}
	}
	
	private void initDatas(){
		showProgressDialog();
		HttpClientUtil.post("apps/xyfg/getTypeList", null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideProgressDialog();
				// Replacing the list is fine here because no adapter holds the old one, and the
				// views are built from the new list below.
				list=HttpUtils.getSceneryList(responseInfo);
				if(list.size()==0){
					setNoDate(null);
				}
				// initViews runs even when the list is empty, after setNoDate has been called.
				initViews();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgressDialog();
				setErrorDate(null);
			}
		});
	}
	
	private void initViews(){
		scroll=(ScrollView) findViewById(R.id.sceneryScrollView);
		LinearLayout layout=SceneryItem.getViews(this, list);
		 // A ScrollView accepts only one child, so calling initViews a second time would throw
		 // IllegalStateException.
		 scroll.addView(layout);
	}
	
	@Override
	public void onClick(View v) {
		// This relies on each clicked view carrying its SceneryEntity as its tag.
		SceneryEntity entity=(SceneryEntity)v.getTag();
		Intent intent=new Intent(this,SceneryListActivity.class);
		// The category id goes out as "type", which SceneryListActivity sends to the server as
		// idType.
		intent.putExtra("type", entity.getId());
		intent.putExtra("title", entity.getName());
		startActivity(intent);
	}

	
}
