/*
 * Loads the course and score rows for one term and shows them in a ListView through a
 * SimpleAdapter. The request runs asynchronously after onCreate, and the progress dialog stays up
 * until onSuccess or onFailure hides it.
 */
package com.dk.mp.apps.scoreInquiry;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dk.mp.apps.scoreInquiry.http.HttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.framework.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成绩详情：学期xqid中登录用户的课程和成绩
 */
public class ScoreInquiryDetailActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_scoreinquiry_detail);
		setTitle("成绩详情");
		getData();
	}

	/**
	 * 联网获取数据
	 */
	private void getData() {
		showProgressDialog();
		LoginMsg loginMsg = new CoreSharedPreferencesHelper(this).getLoginMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("xqid", getIntent().getStringExtra("xqid"));
		// Without a stored login the request is still sent, with an empty userId.
		map.put("userId", loginMsg == null ? "" : loginMsg.getUid());
		HttpClientUtil.post("apps/cjcx/detail", map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideProgressDialog();
				// The kcmc and cj entries of each map fill the two text views of a row through the
				// SimpleAdapter below.
				List<Map<String, String>> list = HttpUtil.getCjcxDetail(responseInfo);
				// An empty result shows the no-data state but still sets an empty adapter, so the
				// list view shows no rows.
				if (list.size() == 0) {
					setNoDate(null);
				}
				((ListView) findViewById(R.id.scoreinquiry_detail_list)).setAdapter(new SimpleAdapter(
						ScoreInquiryDetailActivity.this, list, R.layout.app_scoreinquiry_detail_item,
						new String[] { "kcmc", "cj" }, new int[] { R.id.scoreinquiry_kcmc, R.id.scoreinquiry_cj }));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgressDialog();
				// A failed request shows the error state, and no adapter is set on this path.
				setErrorDate(null);
			}
		});
	}
}
