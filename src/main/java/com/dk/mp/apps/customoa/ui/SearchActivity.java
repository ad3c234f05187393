/*
 * Runs a keyword search against an endpoint passed in the launching Intent and shows the paged
 * results in an XListView. An editor action clears mList, resets pageNo to 1 and calls getData,
 * which checks the network before query posts the keyword and page number. The success callback
 * stores the parsed page in pMsg and sends a code to mHander. Handler case 1 reads pMsg when the
 * message is handled, not from the message itself. Pull-to-refresh and load-more move pageNo, and
 * the handler rolls it back when a later page fails or comes back empty.
 */
package com.dk.mp.apps.customoa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.apps.customoa.R;
import com.dk.mp.apps.customoa.adapter.GzzdAdapter;
import com.dk.mp.apps.customoa.entity.Gzzd;
import com.dk.mp.apps.customoa.entity.PageMsg;
import com.dk.mp.apps.customoa.http.HttpUtils;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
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
 * 搜索
 * 
 */
public class SearchActivity extends MyActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	
	private Context context = this;
	private EditText mKeywords;
	private GzzdAdapter adapter;
	private TextView cancle;
	private XListView listView;
	/**
	 * mType is handed to GzzdAdapter, and mUrl is the endpoint query posts to; both are read from
	 * the launching Intent.
	 */
	private String mType;
	private String mUrl;
	PageMsg<Gzzd> pMsg;
	private LinearLayout zwsj;
	private List<Gzzd> mList = new ArrayList<Gzzd>();
	/**
	 * pageNo is the page last requested, starting at 1. countPage holds the total page count from
	 * the latest successful response and decides whether the load-more footer shows.
	 */
	private int pageNo = 1;
	private long countPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_gzzd_search);
		findView();
	}

	private void findView() {
		zwsj = (LinearLayout) findViewById(R.id.zwsj);
		mType = getIntent().getStringExtra("type");
		mUrl = getIntent().getStringExtra("url");
		mKeywords = (EditText) findViewById(R.id.search_Keywords);
		cancle = (TextView) findViewById(R.id.cancle_search);
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		mKeywords.setHint("关键字搜索");
		mKeywords
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// An unspecified action (such as a hardware Enter) or search with a
						// key event runs a new search. A search action without a key event only
						// warns when the input is empty. Returning false keeps the default editor
						// handling.
						if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) && event != null) {
							String keywords = mKeywords.getText().toString();
							Logger.info(keywords);
							hideSoftInput();

							if (StringUtils.isNotEmpty(keywords)) {
								// mList is cleared here for a new keyword, and handler case 1
								// clears it again whenever page 1 arrives.
								mList.clear();
								pageNo = 1;
								getData();
							} else {
								showMessage("请输入关键字");
							}
						}

						else if (actionId == EditorInfo.IME_ACTION_SEARCH && event == null) {
							String keywords = mKeywords.getText().toString();
							if (!StringUtils.isNotEmpty(keywords)) {
								hideSoftInput();
								showMessage("请输入关键字");

							}

						}
						return false;
					}
				});

		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				0);
	}

	public void getData() {

		// Without a network, the first page swaps the list for the no-network view. A later page
		// only shows a short message, so rows already loaded stay visible.
		if (DeviceUtil.checkNet2(context)) {
			query();
		} else {
			if (pageNo == 1) {
				setNoWorkNet();
			} else {
				showMessage(context.getString(R.string.net_no2));
			}
		}
	}

	public void query() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		// The keyword is read from the field on every request, so load-more pages send whatever
		// the field holds at that moment.
		map.put("key", mKeywords.getText().toString());
		map.put("pageNo",pageNo+"");

		HttpClientUtil.post(mUrl, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pMsg = HttpUtils.getGzzds(responseInfo);
				// The empty-result view is hidden as soon as any response arrives, before the
				// result is checked.
				zwsj.setVisibility(View.GONE);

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
				hideProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				setErrorDate(null);

			}
		});

	}

	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 网络异常
				stopLoad();
				if (pageNo == 1) {
					listView.setVisibility(View.GONE);
					setErrorDate(null);
				} else {
					// Rolling back makes the next load-more ask for the same page again: if page 3
					// fails, pageNo returns to 2 and the following pull requests page 3.
					pageNo--;
					showMessage(context.getString(R.string.data_fail));
				}
				break;

			case -1: // 没有数据
				stopLoad();
				if (pageNo == 1) {
					listView.setVisibility(View.GONE);
					setNoDate(context.getString(R.string.search_nodata));
				} else {
					pageNo--;
					showMessage(context.getString(R.string.nodata));
				}
				break;

			case 1: // 加载数据
				listView.setVisibility(View.VISIBLE);
				List<Gzzd> temp = pMsg.getList();
				// Example: with totalPages 2, page 1 shows the footer and page 2 hides it, since
				// pageNo 2 >= countPage 2.
				countPage = pMsg.getTotalPages();
				// Page 1 replaces the results, while later pages append to them.
				if (pageNo == 1)
					mList.clear();
				mList.addAll(temp);

				// The adapter is created on the first successful page and reused afterwards;
				// setmData is given the same mList the adapter was built with.
				if (adapter == null) {
					adapter = new GzzdAdapter(mList, context,mType);
					listView.setAdapter(adapter);
				} else {
					adapter.setmData(mList);
					adapter.notifyDataSetChanged();
				}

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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is one higher than the row's index in mList, so position 1 opens
		// mList[0].
		Gzzd sswz = mList.get(position - 1);
		Intent intent = new Intent(context, HttpWebActivity.class);
		intent.putExtra("title", getIntent().getStringExtra("title"));
		intent.putExtra("url", getUrl(context, sswz.getUrl()));
		startActivity(intent);

	}

	private static String getUrl(Context context,String url){
		return (!url.startsWith("http://")&&!url.startsWith("https://")?context.getResources().getString(R.string.rootUrl):"")+url;
	}

	/***** 下拉刷新和加载更多 ****/
	@Override
	public void onRefresh() {
		pageNo = 1;
		if (DeviceUtil.checkNet2(context)) {
			getData();
		} else {
			listView.hideFooter();
			listView.setVisibility(View.GONE);
			setNoWorkNet();
		}
	}

	@Override
	public void onLoadMore() {
		// pageNo is advanced before the request so that query sends the next page; without a
		// network it is moved back at once.
		pageNo++;
		if (DeviceUtil.checkNet(context)) {
			getData();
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

	@Override
	public void getList() {

	}

}
