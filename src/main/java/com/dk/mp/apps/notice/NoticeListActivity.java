/*
 * Shows a paged list of notices fetched from the server. It caches the first page locally and
 * falls back to that cache when there is no network. onRefresh and onLoadMore only set pageNo and
 * then call getList. getList's callback either replaces list (page 1) or appends to it, builds or
 * refreshes the adapter, and shows or hides the load-more footer against totalPages. Tapping a row
 * opens either the notice's own URL or a content page built from its fields.
 */
package com.dk.mp.apps.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dk.mp.apps.notice.db.NoticeDBHelper;
import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.apps.notice.http.NoticeHttpUtil;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.MsgDialog;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeListActivity extends MyActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private Context context=this;
	private XListView listView;
	private List<Notice> list;
	private NoticeAdapter adapter;
	/**
	 * This is the 1-based page requested next. The success and failure callbacks read it to choose
	 * between replacing and appending.
	 */
	private int pageNo=1;
	/**
	 * Total page count from the last successful response, compared with pageNo to toggle the
	 * footer.
	 */
	private long totalPages=1;
	private PageMsg<Notice> pageMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_notice);
		setTitle("通知公告");
		
		initViews();
		getList();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews(){
		listView=(XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		pageNo=1;
		getList();
	}
	
	@Override
	public void onLoadMore() {
		// pageNo is advanced before the request so the callback sees the page being loaded;
		// onFailure steps it back if that page fails.
		pageNo++;
		getList();
	}

	@Override
	public void stopLoad() {
		hideProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// The row position is reduced by one before indexing list, so row 1 maps to list[0].
		Notice news=list.get(position-1);
        // A usable URL (non-null, non-empty and not the literal text "null") is opened directly.
        // Otherwise the name, time and stored content go to the local content page.
        if(news.getUrl() != null && !news.getUrl().equals("") && !news.getUrl().equals("null")){
			intent = new Intent(context,HttpWebActivity.class);
			intent.putExtra("title","通知公告");
			intent.putExtra("url", news.getUrl());
		} else {
			intent = new Intent(context,NoticeHttpWebActivity.class);
			intent.putExtra("title", "通知公告");
			intent.putExtra("contenttitle", news.getName());
			intent.putExtra("time", news.getPublishTime());
			intent.putExtra("url", news.getContent());
		}
		startActivity(intent);
	}	
	
	@Override
	public void getList() {
		if(DeviceUtil.checkNet2(context)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageNo", pageNo+"");
			HttpClientUtil.post("apps/notice/getList", map, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					pageMsg = NoticeHttpUtil.getNoticeList(responseInfo);
					List<Notice> temp = pageMsg.getList();
					totalPages = pageMsg.getTotalPages();

					// Only the first page is written to the local cache; an empty first page shows
					// the no-data state instead.
					if(pageNo == 1){
						if(temp.size() > 0){		
							new NoticeDBHelper(context).insertNotice(temp);
						}else{
							setNoDate(null);
						}
					}
					
					//向View中追加项
					if(pageNo == 1){
						list = temp;
					} else {
						list.addAll(temp);
					}
					if(adapter == null) {
						adapter = new NoticeAdapter(context,list);
						listView.setAdapter(adapter);
					} else {
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					
					// For example, with totalPages 3, loading page 3 hides the footer so no
					// further load-more is offered.
					if(pageNo >= totalPages){
						listView.hideFooter();
					}else {
						listView.showFooter();
					}
					
					hideProgressDialog();
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					if(pageNo == 1){
						setErrorDate(null);
					}else{
						// This undoes the increment from onLoadMore, so after a failed page 3 load
						// pageNo is back to 2 and the next pull retries page 3.
						pageNo--;
						showMessage(getString(R.string.data_fail));
					}	
					hideProgressDialog();
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			});		
		} else {
			// 没网获取数据库中的历史记录
			NoticeDBHelper db = new NoticeDBHelper(context);
			// Offline, the cached rows replace the list and the footer is hidden, since the cache
			// is not paged.
			list = db.getNoticeList();
			if(list != null && list.size() > 0){
				adapter = new NoticeAdapter(context,list);
				listView.setAdapter(adapter);
				MsgDialog.show(context, context.getString(R.string.net_no2));
				listView.hideFooter();
			}else{
				setNoWorkNet();
			}
		}
	}
	
}
