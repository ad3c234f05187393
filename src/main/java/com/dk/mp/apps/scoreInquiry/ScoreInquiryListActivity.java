/*
 * Shows the logged-in user's score entries in a list and opens a detail screen for the tapped
 * entry. onCreate binds the list view, then either requests data or shows the no-network state.
 * The request callback stores the parsed entries in the shared list field and posts a message to
 * mHandler, which creates the adapter on the first load and refreshes it on later loads. Item
 * clicks read the same field, so they depend on a successful load having filled it.
 */
package com.dk.mp.apps.scoreInquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dk.mp.apps.scoreInquiry.entity.ScoreInquiry;
import com.dk.mp.apps.scoreInquiry.http.HttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.framework.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * 成绩查询
 */
public class ScoreInquiryListActivity extends MyActivity implements AdapterView.OnItemClickListener{
	/**
	 * 成绩查询
	 */
	private List<ScoreInquiry> list;
	/**
	 * 成绩查询
	 */
	private ScoreInquiryAdapter sAdapter;
	/**
	 * listview
	 */
	private ListView listView;
	/**
	 * 上下文
	 */
	private Context mContext;
	
	@Override 
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.app_scoreinquiry);
		setTitle("成绩查询");
		mContext = this;
		findView();
		// No request is sent without a network; the no-network view is shown instead.
		if (DeviceUtil.checkNet2(mContext)) {
			getData();
		} else {
			setNoWorkNet();
		}
	}

	/**
	 * 控件初始化
	 */
	public void findView(){
		listView = (ListView) findViewById(R.id.listView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * 联网获取数据
	 */
	public void getData(){
		showProgressDialog();
		CoreSharedPreferencesHelper helper=new CoreSharedPreferencesHelper(mContext);
		LoginMsg loginMsg = helper.getLoginMsg();
		// When no login is stored, userId stays empty and the request is still sent with an empty
		// userId parameter.
		String userId = "";
		if (loginMsg!=null) {
			userId = loginMsg.getUid();
		}
		HttpClientUtil.get("apps/cjcx/list?userId="+userId,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responInfo) {
				list = HttpUtil.getCjcxList(responInfo);
				// Message 1 binds the entries and message 0 shows the no-data view, so an empty
				// result never reaches the adapter.
				if(list.size()>0){
					mHandler.sendEmptyMessage(1);
				}else{
					mHandler.sendEmptyMessage(0);
				}
				hideProgressDialog();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgressDialog();
				setErrorDate(null);
			}
		});
	}
	
	/**
	 * Only codes 0 and 1 have an effect; any other code is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setNoDate(null); 
				break;
			case 1:
				// The adapter is created once; later loads hand it the new list through setList
				// instead of rebinding the ListView.
				if(sAdapter==null){
					sAdapter = new ScoreInquiryAdapter(mContext, list);
					listView.setAdapter(sAdapter);
				}else{
					sAdapter.setList(list);
					sAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}	
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, ScoreInquiryDetailActivity.class);
		// The tapped position indexes straight into the loaded list, and that entry's XueqiId is
		// passed to the detail screen under the key "xqid".
		intent.putExtra("xqid", list.get(position).getXueqiId());
		startActivity(intent);
	}
}
