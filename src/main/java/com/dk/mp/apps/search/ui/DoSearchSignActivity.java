/*
 * Searches signing records by a typed keyword. Pressing the keyboard's action key in the key field
 * runs search(), which posts the keyword and refills the list that the SearchAdapter shows. The
 * list object is created once and is only cleared and refilled, so the adapter built in onCreate
 * keeps showing the current results.
 */
package com.dk.mp.apps.search.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.apps.search.adapter.SearchAdapter;
import com.dk.mp.apps.search.entity.SignEntity;
import com.dk.mp.apps.search.http.HttpUtils;
import com.dk.mp.apps.sign.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按关键字搜索签到
 */
public class DoSearchSignActivity extends MyActivity {

	/** 关键字 */
	private EditText key;
	/** 搜索结果 */
	private List<SignEntity> list = new ArrayList<>();
	/** 适配器 */
	private SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_sign_do);
		setTitle("签到搜索");
		key = (EditText) findViewById(R.id.search_sign_key);
		adapter = new SearchAdapter(this, list);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// This fires for any editor action. Returning true consumes the action, so the
				// keyboard's own default action does not run.
				search();
				return true;
			}
		});
	}

	// 按关键字查询签到
	private void search() {
		// With no network, checkNet has already shown a toast, so no dialog opens and no request
		// is sent.
		if (!DeviceUtil.checkNet(this)) {
			return;
		}
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		// The text is sent as typed, so an empty field posts an empty key.
		map.put("key", key.getText().toString());
		HttpClientUtil.post("apps/qiandao/queryQianDaoByTeacher", map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideProgressDialog();
				// Each search replaces the earlier results instead of adding to them.
				list.clear();
				list.addAll(HttpUtils.getSearchList(responseInfo));
				adapter.notifyDataSetChanged();
				// 暂无数据只在没有结果时显示，再次搜索到结果时隐藏
				if (list.size() == 0) {
					setNoDate(getString(R.string.search_nodata));
				} else {
					findViewById(R.id.zwsj).setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgressDialog();
				// A failed request keeps the previous results and only shows a toast.
				showMessage(R.string.data_fail);
			}
		});
	}
}
