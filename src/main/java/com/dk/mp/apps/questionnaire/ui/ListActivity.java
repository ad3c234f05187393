/*
 * Lists questionnaires for the category passed in the "type" extra. onRefresh checks the network
 * and requests page 1 from "apps/wjdc/list" with pageIndex and type. Each response replaces mList,
 * which setUI then binds, creating the adapter on the first call. A broadcast with ACTION_REFRESH
 * reloads from page 1, and tapping an item opens either the answering screen or the read-only
 * result screen.
 */
package com.dk.mp.apps.questionnaire.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dk.mp.apps.questionnaire.R;
import com.dk.mp.apps.questionnaire.adapter.QuestionnaireAdapter;
import com.dk.mp.apps.questionnaire.entity.Questionnaire;
import com.dk.mp.apps.questionnaire.http.HttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.core.view.listview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListActivity extends MyActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	//广播刷新列表
	public static final String ACTION_REFRESH = "com.test.questionnaire.action.refresh";
	
	
	/**
	 * Set in initView, which must run before onRefresh and the receiver registration that both use
	 * it.
	 */
	private Context mContext;
	private XListView mListView;
	private List<Questionnaire> mList;
	private QuestionnaireAdapter qAdapter;
	/**
	 * Page number sent as pageIndex; a refresh resets it to 1.
	 */
	private int curPage=1;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		
		type=getIntent().getStringExtra("type");
		
		
		initView();
		showProgressDialog();
		onRefresh();
		
		//广播刷新列表	
		BroadcastUtil.registerReceiver(mContext,receiver,ACTION_REFRESH);
	}
	
	/**
	 * 初始化视图
	 */
	public void initView(){
		mContext=this;
		
		mListView = (XListView)findViewById(R.id.listView);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		// With no network the refresh spinner is stopped and the no-network view is shown instead.
		if (DeviceUtil.checkNet2(mContext)) {
			curPage=1;
			getTodo();
		} else {
			hideProgressDialog();
			mListView.stopRefresh();
			setNoWorkNet();
		}
	}

	@Override
	public void onLoadMore() {
		if (!DeviceUtil.checkNet(mContext))
			return;
		curPage++;
		
	}

	@Override
	public void stopLoad() {
	}

	@Override
	public void getList() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Adapter indexes are one less than the clicked position, so position 1 maps to the first
		// questionnaire.
		Questionnaire q = qAdapter.getItem(position - 1);
		Intent intent=null;
		// Only a pending ("db") questionnaire whose over flag is "false" opens DetailActivity for
		// answering. Any other item, such as a "db" one with over "true", opens
		// FinishDetailActivity, which uses the passed type to show the expired view.
		if("db".equals(type) && "false".equals(q.getOver())){
			 intent= new Intent(ListActivity.this, DetailActivity.class);
		}else{
			 intent= new Intent(ListActivity.this,FinishDetailActivity.class);
			 intent.putExtra("type", type);
		}
		
		intent.putExtra("id",q.getId());
		intent.putExtra("title", q.getTitle());
		intent.putExtra("endtime", TimeUtils.formatDate(q.getTime()));
		startActivity(intent);
		
	}
	
	/**
	 * 获取代办数据
	 */
	private void getTodo(){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageIndex", String.valueOf(curPage));
		map.put("type", type);
		HttpClientUtil.post("apps/wjdc/list", map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// The fetched page replaces mList rather than being appended to it.
				mList = HttpUtil.getTodos(responseInfo);
				
				// For an empty list the no-data view is shown here, and setUI then hides the list
				// itself.
				if(mList.size() <= 0){
					setNoDate(null);
				}
				// A page with fewer than 20 items hides the load-more footer; 20 or more keeps it
				// showing.
				if(mList.size()<20){
					mListView.hideFooter();
				}else{
					mListView.showFooter();
				}
				setUI();
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgressDialog();
				mListView.setVisibility(View.GONE);
				setErrorDate(null);

			}
		});
		
	}
	/**
	 * 跟新ui
	 */
	private void setUI(){
		if(mList.size() > 0){
			findViewById(R.id.zwsj).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if(qAdapter==null){
				 qAdapter=new QuestionnaireAdapter(mContext,mList,type);
				 mListView.setAdapter(qAdapter);
			}else{
				qAdapter.setList(mList);
				qAdapter.notifyDataSetChanged();
			}
			mListView.stopRefresh();
			mListView.stopLoadMore();
			hideProgressDialog();
		}else{
			hideProgressDialog();
			mListView.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate so it stops receiving refresh broadcasts.
		unregisterReceiver(receiver);
	}

	//广播刷新问卷调查列表
		private BroadcastReceiver receiver=new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				 if (ACTION_REFRESH.equals(intent.getAction())) {
					 onRefresh();
				}
			}
		};
	
	
}
