/*
 * Robolectric tests drive the 学校新闻 list opened from the launcher. They check that the first page
 * of ten rows fills the list and replaces the news cache, and that footer taps append pages until
 * a short last page hides the footer. They also check that offline openings show either the
 * no-network view or the cached rows, and that a tapped row opens its detail page. The static
 * helpers look views up on every call, so they work on whichever screen is passed in, and
 * NoticeTest imports them for its own list.
 */
package com.dk.mp.apps.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dk.mp.AppTest;
import com.dk.mp.apps.news.db.NewsDBHelper;
import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTest {

	public static XListView list(Activity screen) {
		return (XListView) screen.findViewById(R.id.listView);
	}

	/** The item rows shown, without the header and footer rows. */
	public static int rows(Activity screen) {
		// An XListView counts its header and footer as items, so ten news items give a getCount()
		// of 12 and a rows() of 10.
		return list(screen).getCount() - 2;
	}

	public static View footer(Activity screen) {
		// The search runs inside the list rather than the activity, so this is the list's own
		// footer text; tests read its visibility to tell whether another page can still be loaded.
		return list(screen).findViewById(R.id.xlistview_footer_text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Pulls the list down and waits for the refresh to end. */
	public static void pullDown(Activity screen) {
		XListView list = list(screen);
		// A press at y 10 followed by a release at y 500 makes a downward drag of 490 pixels on
		// the list.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500, 0));
		// The header text turning GONE marks the end of the refresh, so counts read afterwards
		// come from the refreshed list.
		waitFor(() -> list.findViewById(R.id.xlistview_header_text).getVisibility() == View.GONE);
	}

	/** Turns connectivity off, or back on with the given network. */
	public static NetworkInfo network(Activity home, NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo old = cm.getActiveNetworkInfo();
		// Setting the active network on the Robolectric shadow changes what getActiveNetworkInfo
		// returns to the app, and null means no network at all. The old value is returned so a
		// test can bring the connection back later.
		shadowOf(cm).setActiveNetworkInfo(info);
		return old;
	}

	static List<String> titles(List<News> news) {
		List<String> titles = new ArrayList<String>();
		for (News n : news) {
			titles.add(n.getTitle());
		}
		return titles;
	}

	@Test
	public void firstPageShowsAndReplacesTheCache() throws Exception {
		login("teacher1", "123456");
		Activity news = openApp(startLauncher(), "学校新闻");
		assertEquals("学校新闻", text(news, R.id.title));
		waitFor(() -> rows(news) == 10);
		// Position 0 is the header row, so the first news item sits at position 1.
		assertEquals("学校召开新学期工作会议", ((News) list(news).getItemAtPosition(1)).getTitle());
		assertEquals(View.VISIBLE, footer(news).getVisibility());
		pullDown(news);
		// After the refresh there are still ten rows and ten cached entries, so the first page
		// replaced both rather than appending to them.
		assertEquals(10, rows(news));
		List<News> cached = new NewsDBHelper(news).getNewsList();
		assertEquals(10, cached.size());
		List<News> shown = new ArrayList<News>();
		for (int i = 1; i <= 10; i++) {
			shown.add((News) list(news).getItemAtPosition(i));
		}
		assertEquals(titles(shown), titles(cached));
		assertEquals("apps/xxxw/detail?id=10", cached.get(9).getUrl());
	}

	@Test
	public void loadMoreAppendsUpToTheLastPage() throws Exception {
		Activity news = openApp(startLauncher(), "学校新闻");
		waitFor(() -> rows(news) == 10);
		footer(news).performClick();
		waitFor(() -> rows(news) == 20);
		assertEquals(View.VISIBLE, footer(news).getVisibility());
		footer(news).performClick();
		// Pages of ten give 10 and then 20 rows. The third page adds only 3, and after that short
		// page the footer is hidden.
		waitFor(() -> rows(news) == 23);
		assertEquals(View.GONE, footer(news).getVisibility());
		assertEquals("学校举行优秀学生表彰大会", ((News) list(news).getItemAtPosition(23)).getTitle());
		// Only the first page is cached: with 23 rows shown, the cache still holds 10.
		assertEquals(10, new NewsDBHelper(news).getNewsList().size());
	}

	@Test
	public void offlineShowsTheCachedPageOrTheNoNetworkView() throws Exception {
		login("student1", "123456");
		Activity home = startLauncher();
		NetworkInfo online = network(home, null);
		Activity news = openApp(home, "学校新闻");
		assertEquals(View.VISIBLE, news.findViewById(R.id.zwsj).getVisibility());
		assertEquals(news.getString(R.string.net_no2), text(news, R.id.zwsj_text));

		network(home, online);
		Activity loaded = openApp(home, "学校新闻");
		waitFor(() -> rows(loaded) == 10);
		network(home, null);
		Activity cached = openApp(home, "学校新闻");
		// Offline with a cache, the ten cached rows appear with a net_no2 toast. The no-data view
		// stays hidden, and the footer is hidden too, so no further page is offered.
		assertEquals(10, rows(cached));
		assertEquals(news.getString(R.string.net_no2), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, cached.findViewById(R.id.zwsj).getVisibility());
		assertEquals(View.GONE, footer(cached).getVisibility());
	}

	@Test
	public void tappingOpensTheNewsPage() throws Exception {
		login("teacher1", "123456");
		Activity news = openApp(startLauncher(), "学校新闻");
		waitFor(() -> rows(news) == 10);
		list(news).performItemClick(null, 2, 2);
		HttpWebActivity web = (HttpWebActivity) startNext(from(news));
		assertEquals("学校新闻", text(web, R.id.title));
		assertEquals(web.getString(R.string.rootUrl) + "apps/xxxw/detail?id=2",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
