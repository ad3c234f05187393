/*
 * Shows a home grid of the user's apps. loadApps fills the shared list from AppManager and saves
 * its order; for a logged-in user it also saves every app across all categories. It runs on create
 * and again on each "apps" or "user" broadcast. A tap starts the app's action or its web page, and
 * a long press removes an app, keeps the add item last and saves the new order.
 */
package com.dk.mp.core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.user.LoginActivity;
import com.dk.mp.core.app.AddAppActivity;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppAdapter;
import com.dk.mp.core.app.AppCat;
import com.dk.mp.core.app.AppManager;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：用户的应用。长按去掉一个应用，此时排序的最后是添加应用（addapps）。
 */
public class MainActivity extends MyActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Backs the grid adapter. It is only changed in place, and after each change it is saved back
	 * as the sort list.
	 */
	private List<App> list = new ArrayList<App>();
	private AppAdapter adapter;
	private CoreSharedPreferencesHelper helper;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_main);
		setTitle(R.string.app_name);
		helper = new CoreSharedPreferencesHelper(this);
		// The right text in the title bar opens the login screen.
		setRightText(getString(R.string.login), Color.WHITE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
		});
		GridView gridView = (GridView) findViewById(R.id.appgrid);
		adapter = new AppAdapter(this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		// The receiver stays registered until onDestroy unregisters it.
		BroadcastUtil.registerReceiver(this, receiver, "apps", "user");
		loadApps();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void loadApps() {
		list.clear();
		list.addAll(AppManager.getMyAppList(this));
		adapter.notifyDataSetChanged();
		// Saving after each load makes the stored sort list match what the grid now shows.
		saveSortList();
		LoginMsg loginMsg = helper.getLoginMsg();
		if (loginMsg != null) {
			List<App> all = new ArrayList<App>();
			for (AppCat cat : AppManager.getAppCatList(this)) {
				all.addAll(AppManager.getMyAppList(this, cat.getId()));
			}
			// The key is the uid followed by "oldapp"; for example, uid a01 gives "a01oldapp".
			helper.setValue(loginMsg.getUid() + "oldapp", gson.toJson(all));
		}
	}

	private void saveSortList() {
		LoginMsg loginMsg = helper.getLoginMsg();
		// The key depends on login: it is "sortlist" when nobody is logged in, and otherwise has
		// the uid in front, such as "a01sortlist".
		helper.setValue(loginMsg == null ? "sortlist" : loginMsg.getUid() + "sortlist", gson.toJson(list));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		App app = list.get(position);
		if ("addapps".equals(app.getAction())) {
			startActivity(new Intent(this, AddAppActivity.class));
			return;
		}
		Intent intent = new Intent(app.getAction());
		intent.putExtra("title", app.getName());
		// This branch runs when no installed activity handles the app's action.
		if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			// A blank url, including one of only spaces, leaves nowhere to go, so only a message
			// is shown.
			if (!StringUtils.isNotEmpty(app.getUrl())) {
				showMessage("该应用暂未开放");
				return;
			}
			intent = new Intent(this, HttpWebActivity.class);
			intent.putExtra("title", app.getName());
			intent.putExtra("url", app.getUrl());
		}
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The add item itself cannot be removed.
		if (!"addapps".equals(list.get(position).getAction())) {
			list.remove(position);
			// Adds the add item back when the list is empty after the removal or its last item is
			// something else, so the list ends with one add item. For example, [A, B] with B
			// removed becomes [A, add].
			if (list.isEmpty() || !"addapps".equals(list.get(list.size() - 1).getAction())) {
				App add = new App();
				add.setName("添加应用");
				add.setAction("addapps");
				add.setIcon("app_addapps");
				list.add(add);
			}
			adapter.notifyDataSetChanged();
			saveSortList();
		}
		// Returning true consumes the long press, so no click follows it; this also holds for the
		// add item.
		return true;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadApps();
		}
	};
}
