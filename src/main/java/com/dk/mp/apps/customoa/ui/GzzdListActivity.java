/*
 * Pages through the Gzzd list from the apps/oa/getGzzdList endpoint into a pull-to-refresh list.
 * onRefresh resets to page 1 and onLoadMore advances pageNo, and both call getList. Its callback
 * stores the parsed page in pMsg and posts a status code to mHander. The handler then merges the
 * page into the shared list and updates the adapter and footer on the main thread. Tapping a row
 * opens its URL in a web page, and the search bar hands off to SearchActivity with the same
 * endpoint.
 */
package com.dk.mp.apps.customoa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dk.mp.apps.customoa.R;
import com.dk.mp.apps.customoa.adapter.GzzdAdapter;
import com.dk.mp.apps.customoa.entity.Gzzd;
import com.dk.mp.apps.customoa.entity.PageMsg;
import com.dk.mp.apps.customoa.http.HttpUtils;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.core.view.listview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzzdListActivity extends MyActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private Context context = this;
	private XListView listView;
	private LinearLayout zwsj;

	private LinearLayout search_lin;
	/**
	 * Single backing list shared with the adapter; page 1 replaces its contents and later pages
	 * append to it.
	 */
	private List<Gzzd> list = new ArrayList<Gzzd>();

	PageMsg<Gzzd> pMsg;
	private int pageNo = 1;
	/**
	 * Total page count from the last response, used to decide whether the load-more footer stays
	 * visible.
	 */
	private long countPage=1;

	private GzzdAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_gzzd_list);
		setTitle(getIntent().getStringExtra("title"));
		initViews();
		onRefresh();
	}

	private void initViews() {
		zwsj = (LinearLayout) findViewById(R.id.zwsj);
		
		search_lin = (LinearLayout) findViewById(R.id.search_lin);
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		
		search_lin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SearchActivity.class );
				intent.putExtra("url", "apps/oa/getGzzdList");
				intent.putExtra("type", "gzzd");
				intent.putExtra("title", getIntent().getStringExtra("title"));
				startActivity(intent);
			}
		});
	}
	/**
	 * Handles the status posted by getList: 0 when the response could not be parsed, -1 when the
	 * page came back empty, 1 when pMsg holds rows.
	 */
	Handler mHander = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideProgressDialog();
				listView.setVisibility(View.GONE);
				setErrorDate(null);
				break;
			case -1:
				stopLoad();
				if (pageNo == 1) {
					listView.setVisibility(View.GONE);
					setNoDate(null);
				} else {
					// Undoes the increment from onLoadMore so the next pull asks for the same page
					// again; for example, an empty page 3 leaves pageNo at 2.
					pageNo--;
					showMessage(context.getString(R.string.nodata));
				}
				break;
			case 1:
				zwsj.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				List<Gzzd> temp = pMsg.getList();
				countPage = pMsg.getTotalPages();
				if (pageNo == 1) {
					list.clear();
				}
				list.addAll(temp);

				if (adapter == null) {
					adapter = new GzzdAdapter(list, context, "gzzd");
					listView.setAdapter(adapter);
				} else {
					adapter.setmData(list);
					adapter.notifyDataSetChanged();
				}

				// For example, with pageNo 2 and 2 total pages the footer is hidden, since there
				// is nothing more to load.
				if (pageNo >= countPage) {
					listView.hideFooter();
				} else {
					listView.showFooter();
				}
				hideProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list index is position minus one, so the first data row is expected at adapter
		// position 1 of the XListView.
		Gzzd sswz = list.get(position-1);
		Intent intent = new Intent(context, HttpWebActivity.class);
		intent.putExtra("title", getIntent().getStringExtra("title"));
		intent.putExtra("url", getUrl(context, sswz.getUrl()));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		if (DeviceUtil.checkNet2(context)) {// 有网络
			zwsj.setVisibility(View.GONE);
			getList();
		} else {
			listView.hideFooter();
			listView.setVisibility(View.GONE);
			setNoWorkNet();
		}
		
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request because getList sends the current pageNo; the increment
		// is undone below when there is no network.
		pageNo++;
		if (DeviceUtil.checkNet(context)) {
			getList();
			return;
		}
		pageNo--;
		stopLoad();
	}

	@Override
	public void stopLoad() {
		hideProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	public void getList() {
		this.showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		HttpClientUtil.post("apps/oa/getGzzdList", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Runs in the HTTP callback; the result is kept in the pMsg field so the
						// handler can read it after the message arrives.
						pMsg=HttpUtils.getGzzds(responseInfo);
						if(pMsg==null){
							mHander.sendEmptyMessage(0);
						}else{
							if(pMsg.getList().size()<=0){
								mHander.sendEmptyMessage(-1);
							}else{
								mHander.sendEmptyMessage(1);
							}
							
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgressDialog();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setVisibility(View.GONE);
						setErrorDate(null);
					}
				});
	}
	
	/**
	 * Relative paths get the rootUrl resource prefixed; URLs that already start with http or https
	 * pass through unchanged.
	 */
	private static String getUrl(Context context, String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = context.getResources().getString(R.string.rootUrl) + url;
		}
		return url;
	}


}
