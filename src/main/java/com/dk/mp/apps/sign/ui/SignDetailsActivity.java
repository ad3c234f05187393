/*
 * Shows one holiday, which Gson parses from the intent's info extra into a HolidayEntity, and
 * signs the user in for it when the button is pressed. sign() posts the holiday's id. A reply with
 * code 200 closes the screen, and any other reply shows the server's msg.
 */
package com.dk.mp.apps.sign.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dk.mp.apps.sign.R;
import com.dk.mp.apps.sign.entity.HolidayEntity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 签到详情：显示假期（type为holiday，info为假期的JSON）并为当前用户签到
 */
public class SignDetailsActivity extends MyActivity {

	/** 签到的假期 */
	private HolidayEntity holiday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_details);
		setTitle("假期签到");
		// The info extra must hold the holiday's JSON, because its id is what sign() sends later.
		holiday = new Gson().fromJson(getIntent().getStringExtra("info"), HolidayEntity.class);
		((TextView) findViewById(R.id.holidayname)).setText(holiday.getName());
		((TextView) findViewById(R.id.holidaytime)).setText(holiday.getTime());
		findViewById(R.id.doHolidaybegin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sign();
			}
		});
	}

	// 签到
	private void sign() {
		if (!DeviceUtil.checkNet(this)) {
			return;
		}
		showProgressDialog("正在签到...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", holiday.getId());
		HttpClientUtil.post("apps/qiandao/holidaySign", map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideProgressDialog();
				JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
				// Success needs both a readable JSON body and code 200. A body with no code reads
				// as 0 through optInt and counts as a failure.
				if (json != null && json.optInt("code") == 200) {
					showMessage("签到成功");
					// Closing returns to the screen underneath; if that screen is
					// HolidayListActivity, its onResume reloads the list.
					finish();
				} else {
					// An unreadable body falls back to the data_fail string. Otherwise the
					// server's msg is shown, or an empty string when the reply has none.
					showMessage(json == null ? getString(R.string.data_fail) : json.optString("msg"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgressDialog();
				showMessage(R.string.data_fail);
			}
		});
	}
}
