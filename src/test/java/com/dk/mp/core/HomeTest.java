/*
 * Checks the launcher grid. It lists the user's apps in AppManager's order, opens an app's web
 * page and drops an app on a long press; the add screen then puts picked apps back in front of the
 * 添加应用 tile. longPress calls the grid's long-click listener directly, with a null view and the
 * position also passed as the id. The add screen's grid fills through the main looper, so each
 * check after opening it first idles that looper.
 */
package com.dk.mp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dk.mp.AppTest;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.app.AddAppActivity;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

	static void longPress(Activity home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.appgrid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
	}

	@Test
	public void launcherShowsTheUsersAppsAndOpensThem() throws Exception {
		login("teacher1", "123456");
		Activity home = startLauncher();
		List<String> expected = new ArrayList<String>();
		for (App app : AppManager.getMyAppList(home)) {
			expected.add(app.getName());
		}
		assertEquals(expected, appNames(home));
		assertTrue(appNames(home).contains("办公OA"));

		HttpWebActivity web = (HttpWebActivity) openApp(home, "黄页");
		assertEquals("黄页", ((TextView) web.findViewById(R.id.title)).getText().toString());
		// The 黄页 app is expected to load rootUrl plus apps/hy/index, read from the WebView
		// shadow's last loaded URL.
		assertEquals(web.getString(R.string.rootUrl) + "apps/hy/index",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		longPress(home, 0);
		// Removing the first tile moves the rest up by one, and 添加应用 takes the last place, so the
		// grid keeps its length.
		assertEquals(expected.subList(1, expected.size()), appNames(home).subList(0, expected.size() - 1));
		assertEquals("添加应用", appNames(home).get(expected.size() - 1));
	}

	@Test
	public void addAppsPutsPickedAppsBackBeforeTheAddTile() throws Exception {
		Activity home = startLauncher();
		assertEquals(List.of("通知公告", "黄页", "学校新闻", "校园风光"), appNames(home));
		longPress(home, 0);
		longPress(home, 0);
		// Two long presses at index 0 remove 通知公告 and then 黄页, which leaves two apps and the add
		// tile.
		assertEquals(List.of("学校新闻", "校园风光", "添加应用"), appNames(home));

		AddAppActivity add = (AddAppActivity) openApp(home, "添加应用");
		GridView grid = (GridView) add.findViewById(R.id.addgrid);
		shadowOf(Looper.getMainLooper()).idle();
		// The add screen offers exactly the two removed apps.
		assertEquals(2, grid.getAdapter().getCount());
		TextView confirm = (TextView) add.findViewById(R.id.right_text);
		View cell = grid.getChildAt(0);
		grid.performItemClick(cell, 0, 0);
		// Each click on a cell toggles its gragItemViewAdd mark and the confirm colour: white
		// while something is picked, rgb(148, 196, 248) while nothing is.
		assertEquals(View.VISIBLE, cell.findViewById(R.id.gragItemViewAdd).getVisibility());
		assertEquals(Color.WHITE, confirm.getCurrentTextColor());
		grid.performItemClick(cell, 0, 0);
		assertEquals(View.GONE, cell.findViewById(R.id.gragItemViewAdd).getVisibility());
		assertEquals(Color.rgb(148, 196, 248), confirm.getCurrentTextColor());
		confirm.performClick();
		// Confirming with nothing picked keeps the add screen open.
		assertTrue(!add.isFinishing());

		grid.performItemClick(cell, 0, 0);
		confirm.performClick();
		assertTrue(add.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		// The picked app, 通知公告, goes back in just before the 添加应用 tile.
		assertEquals(List.of("学校新闻", "校园风光", "通知公告", "添加应用"), appNames(home));

		add = (AddAppActivity) openApp(home, "添加应用");
		grid = (GridView) add.findViewById(R.id.addgrid);
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		add.findViewById(R.id.right_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once every removed app is back, the 添加应用 tile is no longer expected.
		assertEquals(List.of("学校新闻", "校园风光", "通知公告", "黄页"), appNames(home));
	}

	@Test
	public void addAppsWithoutASavedOrderTakesThePick() throws Exception {
		// Started with no saved order and no long press before it, the screen still accepts a pick
		// and finishes on confirm.
		AddAppActivity add = (AddAppActivity) startNext(new Intent(RuntimeEnvironment.getApplication(), AddAppActivity.class));
		GridView grid = (GridView) add.findViewById(R.id.addgrid);
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		add.findViewById(R.id.right_text).performClick();
		assertTrue(add.isFinishing());
	}
}
