/*
 * Loads the OA module list from apps/oa/listModule and splits it across two grids. Entries with a
 * non-empty detail URL go to the upper grid, and the rest go to the other grid. initView binds
 * each ManagerAdapter to its own backing list. getList's callback copies the response into aData
 * and sends a code to mHander, which re-partitions aData into bData and oData in place and
 * notifies both adapters. Code 0 means a null parse result or a failed request, -1 an empty list,
 * and 1 data. initView must run before getList, because the handler uses the adapters and layouts
 * it creates.
 */
package com.dk.mp.apps.customoa.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dk.mp.apps.customoa.R;
import com.dk.mp.apps.customoa.adapter.ManagerAdapter;
import com.dk.mp.apps.customoa.entity.OaItemEntity;
import com.dk.mp.apps.customoa.http.HttpUtils;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页二级界面
 *
 */
public class ManagerActivity extends MyActivity {
	private GridView other_recycler_view;
	private ManagerAdapter oAdapter;
	private GridView oprition_recycler_view;
	private ManagerAdapter bAdapter;
	private Context mContext;
	private LinearLayout oprition_layout,other_layout;



	/**
	 * Both lists are bound to adapters once, so they are cleared and refilled in place rather than
	 * replaced; a new list object would not reach the grid.
	 */
	List<OaItemEntity> bData = new ArrayList<>();
	List<OaItemEntity> oData = new ArrayList<>();

	List<OaItemEntity> aData = new ArrayList<>();

	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 网络异常
				hideProgressDialog();
				setErrorDate(null);
				break;
			case -1: // 没有数据
				hideProgressDialog();
				setNoDate(null);
				break;
			case 1: // 加载数据
				bData.clear();
				oData.clear();
				// Example: three entries, two with a detail URL, give bData two items and oData
				// one, and both sections become visible; a section with no entries is hidden.
				for (OaItemEntity o : aData){
					if(StringUtils.isNotEmpty(o.getDetailUrl())){
						bData.add(o);
					}else {
						oData.add(o);
					}
				}
				if(bData.size() > 0){
					oprition_layout.setVisibility(View.VISIBLE);
				}else {
					oprition_layout.setVisibility(View.GONE);
				}
				if(oData.size() > 0){
					other_layout.setVisibility(View.VISIBLE);
				}else {
					other_layout.setVisibility(View.GONE);
				}
				bAdapter.notifyDataSetChanged();
				oAdapter.notifyDataSetChanged();
				hideProgressDialog();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_manager);
		setTitle(getIntent().getStringExtra("title"));
		initView();
		// mContext is only assigned inside initView, so the network check has to come after it.
		if (DeviceUtil.checkNet(mContext)) {
			getList();
		} else {
			setNoWorkNet();
		}
	}


	/**
	 * 加载视图
	 */
	private void initView() {
		mContext=this;

		other_recycler_view= (GridView) findViewById(R.id.other_recycler_view);
		oprition_recycler_view= (GridView) findViewById(R.id.oprition_recycler_view);
		oprition_layout= (LinearLayout) findViewById(R.id.oprition_layout);
		other_layout= (LinearLayout) findViewById(R.id.other_layout);





		bAdapter = new ManagerAdapter(bData,mContext);
		oprition_recycler_view.setAdapter(bAdapter);

		oAdapter = new ManagerAdapter(oData,mContext);
		other_recycler_view.setAdapter(oAdapter);



	}

	/**
	 * 获取列表
	 */
	public void getList() {
		showProgressDialog();
		HttpClientUtil.post("apps/oa/listModule", null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<OaItemEntity> oaItemEntityList = HttpUtils.getOAList(responseInfo);
						if (oaItemEntityList == null) {
							mHander.sendEmptyMessage(0);
						} else if (oaItemEntityList.size()  == 0) {
							mHander.sendEmptyMessage(-1);
						} else {
							// aData is replaced only when the response has entries; on a null or
							// empty result the previous contents stay and the grids are not
							// re-partitioned.
							aData.clear();
							aData.addAll(oaItemEntityList);
							mHander.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mHander.sendEmptyMessage(0);
					}
				});
	}

}
