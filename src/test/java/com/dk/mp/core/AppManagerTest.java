/*
 * Checks AppManager's home app lists and app categories, before and after login, against the saved
 * preferences. Without a login the defaults show, unless a sortlist value is saved. After login
 * the saved order is read from the key prefixed with the uid and is kept only for the user's own
 * apps. actions reduces App lists to action strings, so orders compare directly.
 */
package com.dk.mp.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dk.mp.AppTest;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppCat;
import com.dk.mp.core.app.AppManager;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppManagerTest extends AppTest {
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Writes to the preferences AppManager reads, so each setValue below changes what the next
	 * getMyAppList returns.
	 */
	private final CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);

	private static List<String> actions(List<App> apps) {
		List<String> actions = new ArrayList<String>();
		for (App app : apps) {
			actions.add(app.getAction());
		}
		return actions;
	}

	@Test
	public void withoutLoginTheDefaultsOrTheSavedSortListShow() {
		assertEquals(List.of("tzgg", "hy", "xxxw", "xyfg"), actions(AppManager.getMyAppList(context)));
		// The second argument picks a category id; category 1 is expected to hold all four
		// defaults, with hy first.
		assertEquals(List.of("hy", "tzgg", "xxxw", "xyfg"), actions(AppManager.getMyAppList(context, "1")));
		// No categories are expected before login.
		assertEquals(0, AppManager.getAppCatList(context).size());
		helper.setValue("sortlist", "[{\"action\":\"xyfg\",\"name\":\"校园风光\"},{\"action\":\"addapps\"}]");
		// With nobody logged in, the saved sortlist is taken as it is, add tile included.
		assertEquals(List.of("xyfg", "addapps"), actions(AppManager.getMyAppList(context)));
	}

	@Test
	public void afterLoginTheSortListKeepsOnlyTheUsersAppsOnce() {
		login("teacher1", "123456");
		assertEquals(List.of("tzgg", "xxxw", "xyfg", "hy", "oa", "xxts", "wjdc", "qiandao"),
				actions(AppManager.getMyAppList(context)));
		// The saved order holds cjcx, which teacher1 does not have, and oa twice; only the first
		// oa, tzgg and addapps are expected to stay, in saved order.
		helper.setValue("teacher1sortlist", "[{\"action\":\"oa\"},{\"action\":\"cjcx\"},{\"action\":\"oa\"},"
				+ "{\"action\":\"tzgg\"},{\"action\":\"addapps\"}]");
		assertEquals(List.of("oa", "tzgg", "addapps"), actions(AppManager.getMyAppList(context)));
		// A second call gives the same list, so reading it does not bring back the dropped or
		// repeated entries.
		assertEquals(List.of("oa", "tzgg", "addapps"), actions(AppManager.getMyAppList(context)));

		List<App> office = AppManager.getMyAppList(context, "2");
		assertEquals(List.of("oa", "xxts", "wjdc"), actions(office));
		assertEquals("办公服务", office.get(0).getNameCat());
		Map<String, String> cats = new TreeMap<String, String>();
		for (AppCat cat : AppManager.getAppCatList(context)) {
			cats.put(cat.getId(), cat.getName());
		}
		// Map equality ignores order, so only the ids and names of the categories are checked.
		assertEquals(Map.of("1", "校园资讯", "2", "办公服务", "3", "学习生活"), cats);
	}
}
