/*
 * Shows the user's own signing records page by page in an XListView. Pull-to-refresh reloads page
 * 1 and load-more asks for the next page; both go through getList, which posts pageNo and merges
 * the PageMsg that comes back. pageNo is the state these methods share, so it must be set before
 * getList runs.
 */
package com.dk.mp.apps.sign.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dk.mp.apps.search.adapter.SearchAdapter;
import com.dk.mp.apps.search.entity.SignEntity;
import com.dk.mp.apps.sign.R;
import com.dk.mp.apps.sign.http.HttpUtils;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.entity.PageMsg;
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
 * 查询自己的签到记录，分页
 */
public class SignSearchActivity extends MyActivity implements XListView.IXListViewListener {

	/** 姓名 */
	private TextView userName;
	/** listview */
	private XListView listView;
	/** 签到记录 */
	private List<SignEntity> list = new ArrayList<>();
	/** 适配器 */
	private SearchAdapter adapter;
	/**
	 * The page that the current or latest request asks for. It starts at 1 and every refresh
	 * resets it to 1.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_search);
		setTitle("签到查询");
		userName = (TextView) findViewById(R.id.sign_search_username);
		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(this);
		adapter = new SearchAdapter(this, list);
		listView.setAdapter(adapter);
		// The first load runs as a refresh, so it starts at page 1 and uses the silent network
		// check.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		if (DeviceUtil.checkNet2(this)) {
			getList();
		} else {
			// With no network, a refresh shows the no-network overlay instead of a toast.
			setNoWorkNet();
		}
	}

	@Override
	public void onLoadMore() {
		// 先翻页再请求，请求带的是下一页
		pageNo++;
		if (DeviceUtil.checkNet(this)) {
			getList();
		} else {
			// Undoes the increment so that the next load-more asks for the same page again.
			pageNo--;
			stopLoad();
		}
	}

	@Override
	public void stopLoad() {
		// Ends whichever of refresh or load-more started this request, and also closes the
		// progress dialog.
		hideProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void getList() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		HttpClientUtil.post("apps/qiandao/queryQianDao", map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				stopLoad();
				PageMsg pageMsg = HttpUtils.getSignList(responseInfo);
				if (pageMsg == null) {
					// A null PageMsg means the reply could not be read, so the list stays as it
					// was.
					setErrorDate(null);
					return;
				}
				// 第一页替换已有的记录，之后的页接在后面
				if (pageNo == 1) {
					list.clear();
				}
				list.addAll(pageMsg.getList());
				adapter.notifyDataSetChanged();
				// The name above the list is taken from each page's reply.
				userName.setText(pageMsg.getUserName());
				if (list.size() == 0) {
					setNoDate(null);
				}
				// Load-more stays on only while pages remain. For example, with 3 pages in all,
				// page 2 gives 2 < 3 and keeps it on, and page 3 gives 3 < 3 and turns it off.
				listView.setPullLoadEnable(pageNo < pageMsg.getTotalPages());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				stopLoad();
				setErrorDate(null);
			}
		});
	}
}
