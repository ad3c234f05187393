/*
 * Shows the notice list from apps/oa/tzgglist page by page in an XListView, and onCreate loads
 * page 1 through onRefresh. getList posts pageNo, and the success callback stores the parsed page
 * in pMsg and signals mHander. The handler replaces or extends list, creates the GzzdAdapter on
 * the first data and toggles the load-more footer against the total page count. Load-more advances
 * pageNo first, and the handler moves it back on an empty page. Tapping the search bar opens
 * SearchActivity with the same endpoint and the tzgg type, and tapping a row opens the notice in
 * HttpWebActivity.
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

/**
 * 通知公告
 * 
 */
public class TzggListActivity extends MyActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private LinearLayout zwsj,search_lin;
	private Context context = this;
	private XListView listView;
	private GzzdAdapter adapter;
	PageMsg<Gzzd> pMsg;
	private List<Gzzd> list = new ArrayList<Gzzd>();
	/**
	 * pageNo starts at 1 and is reset by onRefresh; countPage is updated from each successful
	 * response.
	 */
	private int pageNo = 1;
	private long countPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_gzzd_list);
		setTitle(getIntent().getStringExtra("title"));
		initViews();
		// Calling onRefresh rather than getList makes the first load take the same no-network path
		// as a pull-to-refresh.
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
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("url", "apps/oa/tzgglist");
				intent.putExtra("type", "tzgg");
				intent.putExtra("title", getIntent().getStringExtra("title"));
				startActivity(intent);
			}
		});

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is one above the row's index in list, so position 1 maps to
		// list[0].
		Gzzd sswz = list.get(position - 1);
		Intent intent = new Intent(context, HttpWebActivity.class);
		intent.putExtra("title", getIntent().getStringExtra("title"));
		intent.putExtra("url", getUrl(context, sswz.getUrl()));
		startActivity(intent);

	}

	/***** 下拉刷新和加载更多 ****/
	@Override
	public void onRefresh() {
		pageNo = 1;
		if (DeviceUtil.checkNet2(context)) {
			getList();
		} else {
			listView.hideFooter();
			listView.setVisibility(View.GONE);
			setNoWorkNet();
		}
	}

	@Override
	public void onLoadMore() {
		// Advancing before the request makes getList send the next page. With no network it is
		// moved back, so the next attempt asks for the same page.
		pageNo++;
		if (DeviceUtil.checkNet(context)) {
			getList();
		} else {
			pageNo--;
			stopLoad();
		}
	}

	@Override
	public void stopLoad() {
		hideProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * 获取网络信息
	 */
	@Override
	public void getList() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo+"");
		HttpClientUtil.post("apps/oa/tzgglist", map,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pMsg = HttpUtils.getGzzds(responseInfo);
						if (pMsg == null) {
							mHander.sendEmptyMessage(0);
						} else {
							if (pMsg.getList().size() <= 0)
								mHander.sendEmptyMessage(-1);
							else {
								mHander.sendEmptyMessage(1);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Request failures are handled here directly instead of through mHander:
						// both list indicators stop and the list is hidden behind the error view.
						hideProgressDialog();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setVisibility(View.GONE);
						setErrorDate(null);
					}
				});

	}

	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An error hides the list regardless of page number. An empty later page keeps the
			// loaded rows.
			case 0: // 网络异常
				hideProgressDialog();
				listView.setVisibility(View.GONE);
				setErrorDate(null);
				break;
			case -1: // 没有数据
				stopLoad();
				if (pageNo == 1) {
					listView.setVisibility(View.GONE);
					setNoDate(null);
				} else {
					// Example: if page 4 comes back empty, pageNo returns to 3 and the rows
					// already loaded stay.
					pageNo--;
					showMessage(context.getString(R.string.nodata));
				}
				break;

			case 1: // 加载数据
				listView.setVisibility(View.VISIBLE);
				zwsj.setVisibility(View.GONE);
				List<Gzzd> temp = pMsg.getList();
				countPage = pMsg.getTotalPages();
				if (pageNo == 1)
					list.clear();
				list.addAll(temp);

				if (adapter == null) {
					adapter = new GzzdAdapter(list, context, "tzgg");
					listView.setAdapter(adapter);
				} else {
					adapter.setmData(list);
					adapter.notifyDataSetChanged();
				}

				// The footer stays only while more pages remain: with totalPages 5, pages 1 to 4
				// show it and page 5 hides it.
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
		}
	};
	private static String getUrl(Context context,String url){
		return (!url.startsWith("http://")&&!url.startsWith("https://")?context.getResources().getString(R.string.rootUrl):"")+url;
	}
	
}
