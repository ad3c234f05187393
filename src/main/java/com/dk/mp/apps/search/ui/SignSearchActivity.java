/*
 * Lists sign-in query results for users whose stored role is "1", or when no user is stored. Any
 * other stored user is sent to the SignSearchActivity in the sign package, and this screen closes.
 * For users who stay, tapping the search bar opens DoSearchSignActivity, and getDepartList posts a
 * request whose results go into the list the adapter was bound to in initViews.
 */
package com.dk.mp.apps.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dk.mp.apps.search.adapter.SearchAdapter;
import com.dk.mp.apps.search.entity.SignEntity;
import com.dk.mp.apps.search.http.HttpUtils;
import com.dk.mp.apps.sign.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师查询签到
 */
public class SignSearchActivity extends MyActivity {

	/** 上下文 */
	private Context context = this;
	/** 搜索框 */
	private LinearLayout search_linearlayout;
	/** listview */
	private ListView listView;
	/** 查询列表 */
	private List<SignEntity> list = new ArrayList<>();
	/** 适配器 */
	private SearchAdapter adapter;
	/**
	 * 用于读取当前登录用户
	 */
	private CoreSharedPreferencesHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_sign);
		setTitle("签到查询");
		initViews();
		helper = new CoreSharedPreferencesHelper(SignSearchActivity.this);
		User us = helper.getUser();
		// A null user takes the else branch, so it gets this screen and not the redirect.
		if(us!=null&&!"1".equals(us.getRoles())){
			Intent intent = new Intent(this, com.dk.mp.apps.sign.ui.SignSearchActivity.class);
			startActivity(intent);
			// Finishing here takes this screen off the back stack, so Back does not return to it
			// after the redirect.
			this.finish();
		} else {
			search_linearlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SignSearchActivity.this, DoSearchSignActivity.class));
				}
			});
			getDepartList();
		}
	}

	private void initViews() {
		search_linearlayout = (LinearLayout) findViewById(R.id.search_linearlayout);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter holds this same list instance, so the later clear and addAll plus
		// notifyDataSetChanged refresh the view without setting a new adapter.
		adapter = new SearchAdapter(this, list);
		listView.setAdapter(adapter);
	}

	// 获取签到查询数据
	public void getDepartList() {
		// The progress dialog is shown before the network check, so each branch has to hide it.
		showProgressDialog();
		if (!DeviceUtil.checkNet2(this)) {
			hideProgressDialog();
			setNoWorkNet();
		} else {
			HttpClientUtil.post("apps/qiandao/queryQianDaoByTeacher", null, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideProgressDialog();
					// Clearing first makes each call replace the old rows rather than append to
					// them; an empty response leaves the list empty and shows the no-data view.
					list.clear();
					List<SignEntity> le = HttpUtils.getSearchList(responseInfo);
					if (le.size() == 0) {
						setNoDate(null);
					} else {
						list.addAll(le);
					}
					// The adapter is notified in both branches so that a list emptied by clear is
					// also redrawn.
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					hideProgressDialog();
					setErrorDate(null);
				}
			});
		}
	}

}
