/*
 * Drives the OA module end to end under Robolectric against the local server at ROOT, using the
 * login, launcher and intent helpers from AppTest. Helpers reach screens by tapping grid cells.
 * They idle the main looper until lists or the empty view settle, and they simulate an offline
 * load-more, wheel drags and date results. The tests cover how modules are split across the two
 * grids and what each opens, paged lists with search, the error and empty states, the meeting
 * page's URL and posted body, and the date picker's wheels.
 */
package com.dk.mp.apps.customoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.AppTest;
import com.dk.mp.apps.news.NewsTest;
import com.dk.mp.apps.customoa.entity.Gzzd;
import com.dk.mp.apps.customoa.ui.GzzdListActivity;
import com.dk.mp.apps.customoa.ui.HcglDatePickActivity;
import com.dk.mp.apps.customoa.ui.HyGlActivity;
import com.dk.mp.apps.customoa.ui.ManagerActivity;
import com.dk.mp.apps.customoa.ui.TzggListActivity;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class OaTest extends AppTest {
	/**
	 * Every expected URL in these tests starts with this address.
	 */
	static final String ROOT = "http://127.0.0.1:18765/mp/";

	/** Keeps what a page posts, which Robolectric's WebView drops. */
	@Implements(WebView.class)
	public static class ShadowPostWebView extends ShadowWebView {
		/**
		 * Static so a test can read it after the page posts. It holds the last body and is never
		 * reset between tests.
		 */
		static String body;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			// Decoded with the platform default charset.
			body = new String(postData);
			// loadUrl makes the address visible to getLastLoadedUrl.
			loadUrl(url);
		}
	}

	/** Logs teacher1 in and opens OA from the home grid, once its grids are filled. */
	static Activity oa() throws Exception {
		login("teacher1", "123456");
		Activity oa = openApp(startLauncher(), "办公OA");
		// The cells appear only after the module request answers on the main looper, so waitFor
		// idles the looper until the second grid has children.
		waitFor(() -> grid(oa, R.id.other_recycler_view).getChildCount() > 0);
		return oa;
	}

	static GridView grid(Activity a, int id) {
		// Idling first lets pending posts, such as an adapter change, be laid out before children
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) a.findViewById(id);
	}

	static String names(GridView grid) {
		StringBuilder sb = new StringBuilder();
		// Covers only laid-out children, in child order, each followed by a comma, for example
		// "A,B,".
		for (int i = 0; i < grid.getChildCount(); i++) {
			sb.append(((TextView) grid.getChildAt(i).findViewById(R.id.customoa_item_name)).getText()).append(',');
		}
		return sb.toString();
	}

	/** Taps the cell of that name and starts the screen it opens. */
	static Activity open(Activity oa, String name) throws Exception {
		// Searches the first grid and then the second; the first cell whose name matches is
		// clicked, and the intent it started is resolved and launched.
		for (int id : new int[] { R.id.oprition_recycler_view, R.id.other_recycler_view }) {
			GridView grid = grid(oa, id);
			for (int i = 0; i < grid.getChildCount(); i++) {
				View cell = grid.getChildAt(i);
				if (name.equals(((TextView) cell.findViewById(R.id.customoa_item_name)).getText().toString())) {
					cell.performClick();
					return startNext(from(oa));
				}
			}
		}
		// Carrying the name makes a missing cell obvious in the failure.
		throw new AssertionError(name);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	/** Rows shown, without the header and footer. */
	static int rows(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		// Subtracts 2 for XListView's header and footer. -1 means there is no adapter yet; it
		// never equals an expected count, so waitFor keeps polling.
		return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getCount() - 2;
	}

	static View footer(Activity a) {
		return a.findViewById(R.id.xlistview_footer_text);
	}

	/** Load-more without network keeps the page and stops the footer. */
	static void offlineLoadMore(Activity a) {
		// Keeps the current network state so it can be restored after the tap.
		NetworkInfo online = NewsTest.network(a, null);
		footer(a).performClick();
		// Straight after the tap, the footer must read 加载更多, the text stopLoadMore sets, instead
		// of 正在加载....
		assertEquals("加载更多", ((TextView) footer(a)).getText().toString());
		NewsTest.network(a, online);
	}

	static void checkList(Activity a, String url, String type, int total, String firstRow, String firstInfo) throws Exception {
		// The first page holds five rows.
		waitFor(() -> rows(a) == 5);
		assertEquals(View.VISIBLE, footer(a).getVisibility());
		offlineLoadMore(a);
		// Pages hold five rows each. With total 12 the loop expects 10 and then 12, and the footer
		// must disappear only when the last page arrives; with total 7 it expects 7 at once.
		for (int shown = 5; shown < total; shown += 5) {
			footer(a).performClick();
			int expected = Math.min(total, shown + 5);
			waitFor(() -> rows(a) == expected);
			assertEquals(expected == total ? View.GONE : View.VISIBLE, footer(a).getVisibility());
		}
		// Position 1 is the first data row after the header. Subtracting the first visible
		// position turns it into a child index, because getChildAt counts only laid-out views.
		View row = list(a).getChildAt(1 - list(a).getFirstVisiblePosition());
		assertEquals(firstInfo, ((TextView) row.findViewById(R.id.ssq)).getText().toString());

		// Clicking adapter position 1 opens the first row in HttpWebActivity, which must have
		// loaded firstRow.
		list(a).performItemClick(null, 1, 0);
		Activity web = startNext(from(a));
		assertTrue(web instanceof HttpWebActivity);
		assertEquals(firstRow, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// The search intent must carry the list's url and type and the screen's own title.
		a.findViewById(R.id.search_lin).performClick();
		Intent search = from(a);
		assertEquals(url, search.getStringExtra("url"));
		assertEquals(type, search.getStringExtra("type"));
		assertEquals(a.getIntent().getStringExtra("title"), search.getStringExtra("title"));
	}

	static void enter(Activity search, String keyword) {
		((EditText) search.findViewById(R.id.search_Keywords)).setText(keyword);
		// Only an ENTER key-down is sent.
		search.findViewById(R.id.search_Keywords).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static String zwsj(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null while the empty view is hidden, so waitFor can poll for its text.
		return a.findViewById(R.id.zwsj).getVisibility() == View.VISIBLE
				? ((TextView) a.findViewById(R.id.zwsj_text)).getText().toString() : null;
	}

	/** Drags the wheel by items rows: positive drags down, to earlier items. */
	static void drag(Activity a, int id, int items) {
		View wheel = a.findViewById(id);
		// The wheel measures five rows, so a fifth of its height is one row. Each drag starts at
		// the middle and ends items rows lower; by WheelView's rule, one row down moves to the
		// previous item.
		float h = wheel.getHeight() / 5f, y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Both events share downTime t, and the UP arrives 100 ms later.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + items * h, 0));
	}

	static String weekday(String date) throws Exception {
		// The weekday name is formatted in Chinese, and the date is parsed with the default
		// locale.
		return new SimpleDateFormat("EEEE", Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
	}

	/** Clicks "set" and answers the date it returns with result 1. */
	static Intent set(Activity pick) {
		pick.findViewById(R.id.set).performClick();
		assertEquals(1, shadowOf(pick).getResultCode());
		assertTrue(pick.isFinishing());
		return shadowOf(pick).getResultIntent();
	}

	@Test
	public void oaGridSplitsModulesByDetailUrlAndOpensThem() throws Exception {
		Activity oa = oa();
		assertTrue(oa instanceof ManagerActivity);
		assertEquals("办公OA", ((TextView) oa.findViewById(R.id.title)).getText().toString());
		// Only these two modules belong in the first grid; the other five go in the second.
		assertEquals("公文流转,请假审批,", names(grid(oa, R.id.oprition_recycler_view)));
		// the grid shows all its rows inside the scrolling page, the fifth module too
		assertEquals("规章制度,OA通知,会议安排,学院制度,学院通知,", names(grid(oa, R.id.other_recycler_view)));

		Activity web = open(oa, "请假审批");
		// A web module loads its address under ROOT and takes the module name as its title.
		assertEquals(ROOT + "apps/oa/qjsp", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("请假审批", web.getTitle().toString());
		Activity gzzd = open(oa, "规章制度");
		assertTrue(gzzd instanceof GzzdListActivity);
		assertEquals("规章制度", gzzd.getTitle().toString());
		assertTrue(open(oa, "OA通知") instanceof TzggListActivity);
		assertTrue(open(oa, "会议安排") instanceof HyGlActivity);
		// The last module is checked by title only.
		assertEquals("学院通知", open(oa, "学院通知").getTitle().toString());
	}

	@Test
	public void emptySectionIsHiddenAndServerErrorsShowTheErrorView() throws Exception {
		// Before any login in this test, both lists show the data_fail text in their empty view.
		for (Class<?> screen : new Class<?>[] { GzzdListActivity.class, TzggListActivity.class }) {
			Activity a = startNext(new Intent(RuntimeEnvironment.getApplication(), screen));
			waitFor(() -> zwsj(a) != null);
			assertEquals(a.getString(R.string.data_fail), zwsj(a));
		}
		login("student1", "123456");
		// As the student, opened by its action name: only the second section has modules, so the
		// first section's layout is GONE.
		Activity oa = startNext(new Intent("oa"));
		waitFor(() -> grid(oa, R.id.other_recycler_view).getChildCount() > 0);
		assertEquals(View.GONE, oa.findViewById(R.id.oprition_layout).getVisibility());
		assertEquals(View.VISIBLE, oa.findViewById(R.id.other_layout).getVisibility());
		assertEquals("规章制度,OA通知,", names(grid(oa, R.id.other_recycler_view)));
	}

	@Test
	public void regulationsAndNoticesPageOpenRowsAndSearch() throws Exception {
		Activity oa = oa();
		// 12 rows take three pages and 7 rows take two. The first notice opens an absolute address
		// unchanged, without ROOT in front.
		checkList(open(oa, "规章制度"), "apps/oa/getGzzdList", "gzzd", 12, ROOT + "apps/oa/gzzd?id=1", "2026-09-01");
		checkList(open(oa, "OA通知"), "apps/oa/tzgglist", "tzgg", 7, "https://oa.example.com/tzgg?id=1", "2026-12-15 09:30");
	}

	@Test
	public void searchListsMatchesPagedAndRefusesAnEmptyKeyword() throws Exception {
		Activity gzzd = open(oa(), "规章制度");
		waitFor(() -> rows(gzzd) == 5);
		gzzd.findViewById(R.id.search_lin).performClick();
		Activity search = startNext(from(gzzd));

		// The latest dialog is kept so the test can prove that a blank keyword opens no new
		// dialog, only the toast.
		Object dialog = ShadowDialog.getLatestDialog();
		// A single space counts as an empty keyword.
		enter(search, " ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertSame(dialog, ShadowDialog.getLatestDialog());

		enter(search, "没有这条");
		// A keyword with no match shows search_nodata in the empty view.
		waitFor(() -> search.getString(R.string.search_nodata).equals(zwsj(search)));

		enter(search, "管理办法");
		waitFor(() -> rows(search) == 5);
		assertNull(zwsj(search));
		offlineLoadMore(search);
		CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(search);
		String user = helper.getValue("userIdDes");
		// With userIdDes set to "none", the next page must end in the data_fail toast. Once the
		// value is restored, the same tap loads the rest.
		helper.setValue("userIdDes", "none");
		footer(search).performClick();
		waitFor(() -> search.getString(R.string.data_fail).equals(ShadowToast.getTextOfLatestToast()));
		helper.setValue("userIdDes", user);
		footer(search).performClick();
		// Seven matches arrive as five plus two, and then the footer is hidden.
		waitFor(() -> rows(search) == 7);
		assertEquals(View.GONE, footer(search).getVisibility());
		// Positions 1 to 7 skip the header at 0.
		for (int i = 1; i <= 7; i++) {
			assertTrue(((Gzzd) list(search).getItemAtPosition(i)).getTitle().contains("管理办法"));
		}
	}

	@Test
	@Config(shadows = ShadowPostWebView.class)
	public void meetingScheduleOpensOnTodayAndReloadsForThePickedDate() throws Exception {
		Activity hygl = open(oa(), "会议安排");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		WebView web = (WebView) hygl.findViewById(R.id.webview);
		assertEquals(today + " " + weekday(today), hygl.getTitle().toString());
		// timesp varies, so only the part up to it is checked.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ROOT + "apps/oa/hysap?date=" + today + "&uid=teacher1&timesp="));
		// The page is opened by a POST whose body, captured by ShadowPostWebView, must equal this
		// exact string.
		assertEquals("pwd=MTIzNDU2", ShadowPostWebView.body);
		// A volume key is not treated as back, so the screen stays open.
		hygl.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(hygl.isFinishing());

		hygl.findViewById(R.id.date_linear).performClick();
		Intent request = from(hygl);
		Activity pick = startNext(request);
		// One row up on the day wheel moves to the next item, so the returned date differs from
		// today.
		drag(pick, R.id.day, -1);
		String date = set(pick).getStringExtra("date");
		assertNotEquals(today, date);
		// Feeds the picked date back as result 1, the way the picker returns it.
		shadowOf(hygl).receiveResult(request, 1, new Intent().putExtra("date", date));
		assertEquals(date + " " + weekday(date), hygl.getTitle().toString());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ROOT + "apps/oa/hysap?date=" + date + "&uid=teacher1&"));
	}

	@Test
	public void datePickerOpensOnTheGivenDateAndCountsFebruaryDays() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HcglDatePickActivity.class)
				.putExtra("rq", year + "-03-01").putExtra("bef", 2).putExtra("aft", 2);
		Activity pick = startNext(intent);
		// The rq label shows the weekday of the given starting date.
		assertEquals(weekday(year + "-03-01"), ((TextView) pick.findViewById(R.id.rq)).getText().toString());
		assertEquals(year + "-03-01", set(pick).getStringExtra("date"));

		pick = startNext(intent);
		// One row down on each wheel moves March to February, then day 1 back one item. So the day
		// wheel must wrap from 1 to the last day, recounted for February.
		drag(pick, R.id.month, 1);
		drag(pick, R.id.day, 1);
		// the last day of February: 28 in 2026
		String last = year + "-02-" + new GregorianCalendar(year, 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals(weekday(last), ((TextView) pick.findViewById(R.id.rq)).getText().toString());
		// The returned date must be that same last day of February.
		assertEquals(last, set(pick).getStringExtra("date"));
	}
}
