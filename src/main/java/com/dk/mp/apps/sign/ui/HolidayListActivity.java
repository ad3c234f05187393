/*
 * Shows holiday signing items through a HolidayAdapter, over a list that the reply callback clears
 * and refills in place. The request carries no parameters. An empty or failed load puts
 * MyActivity's overlay view over the list instead.
 */
package com.dk.mp.apps.sign.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.dk.mp.apps.sign.R;
import com.dk.mp.apps.sign.adapter.HolidayAdapter;
import com.dk.mp.apps.sign.entity.HolidayEntity;
import com.dk.mp.apps.sign.http.HttpUtils;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 假期签到列表
 */
public class HolidayListActivity extends MyActivity {

	/** 假期签到 */
	private List<HolidayEntity> list = new ArrayList<>();
	/** 适配器 */
	private HolidayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_holiday);
		// The title comes from the intent's title extra, which MainActivity sets when it opens an
		// app.
		setTitle(getIntent().getStringExtra("title"));
		adapter = new HolidayAdapter(this, list);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
	}

	// 每次回到列表都重新加载，签到后的状态随之更新
	@Override
	protected void onResume() {
		super.onResume();
		HttpClientUtil.post("apps/qiandao/queryHoliday", null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				list.clear();
				list.addAll(HttpUtils.getHolidayList(responseInfo));
				adapter.notifyDataSetChanged();
				if (list.size() == 0) {
					// Passing null makes MyActivity show its default nodata text.
					setNoDate(null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed load shows the data_fail text in the overlay and keeps whatever list
				// was already there.
				setErrorDate(null);
			}
		});
	}
}
