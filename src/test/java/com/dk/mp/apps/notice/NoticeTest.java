/*
 * Robolectric tests drive the 通知公告 list using the list helpers from NewsTest. The first page fills
 * the list and its cache without duplicating a notice that was already cached, and footer taps
 * load 25 notices over three pages. Offline openings show the no-network view or the cache, and a
 * notice opens either its URL or its own HTML. The last test routes every request through a dead
 * proxy so that one later page fails. It then restores the JVM-wide ProxySelector in a finally
 * block so later requests connect again.
 */
package com.dk.mp.apps.notice;

import static com.dk.mp.apps.news.NewsTest.footer;
import static com.dk.mp.apps.news.NewsTest.list;
import static com.dk.mp.apps.news.NewsTest.network;
import static com.dk.mp.apps.news.NewsTest.pullDown;
import static com.dk.mp.apps.news.NewsTest.rows;
import static com.dk.mp.apps.news.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.dk.mp.AppTest;
import com.dk.mp.apps.notice.db.NoticeDBHelper;
import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.framework.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NoticeTest extends AppTest {
	/**
	 * The server's detail URL for notice 1. Cached notices keep it in the content field, and the
	 * web views must load exactly this string.
	 */
	static final String URL1 = "http://127.0.0.1:18765/mp/apps/notice/detail?id=1";

	static Notice notice(Activity screen, int position) {
		return (Notice) list(screen).getItemAtPosition(position);
	}

	@Test
	public void firstPageShowsAndIsCachedARefreshUpdatesNeverDuplicates() throws Exception {
		Notice old = new Notice();
		old.setId("1");
		old.setName("旧的标题");
		// A stale notice with id 1 is cached before the first load. After the refresh the cache
		// holds ten entries with the server's name first, so id 1 was overwritten; a duplicate
		// would have made eleven.
		new NoticeDBHelper(RuntimeEnvironment.getApplication()).insertNotice(List.of(old));
		login("student1", "123456");
		Activity notices = openApp(startLauncher(), "通知公告");
		assertEquals("通知公告", text(notices, R.id.title));
		waitFor(() -> rows(notices) == 10);
		assertEquals("关于端午节放假安排的通知", notice(notices, 1).getName());
		pullDown(notices);
		assertEquals(10, rows(notices));
		List<Notice> cached = new NoticeDBHelper(notices).getNoticeList();
		assertEquals(10, cached.size());
		assertEquals("关于端午节放假安排的通知", cached.get(0).getName());
		assertEquals("教务处", cached.get(0).getAuthor());
		assertEquals(URL1, cached.get(0).getContent());
	}

	@Test
	public void loadMoreAppendsUpToTheLastPage() throws Exception {
		Activity notices = openApp(startLauncher(), "通知公告");
		waitFor(() -> rows(notices) == 10);
		footer(notices).performClick();
		waitFor(() -> rows(notices) == 20);
		assertEquals(View.VISIBLE, footer(notices).getVisibility());
		footer(notices).performClick();
		// The third page adds 5 notices, fewer than a full page of ten, and the footer is then
		// hidden. Position 25 holding id 25 shows the pages arrive in order.
		waitFor(() -> rows(notices) == 25);
		assertEquals(View.GONE, footer(notices).getVisibility());
		assertEquals("25", notice(notices, 25).getId());
	}

	@Test
	public void offlineShowsTheCacheAndACachedNoticeOpensItsUrl() throws Exception {
		login("teacher1", "123456");
		Activity home = startLauncher();
		NetworkInfo online = network(home, null);
		Activity none = openApp(home, "通知公告");
		assertEquals(none.getString(R.string.net_no2), text(none, R.id.zwsj_text));
		assertEquals(View.VISIBLE, none.findViewById(R.id.zwsj).getVisibility());

		network(home, online);
		Activity loaded = openApp(home, "通知公告");
		waitFor(() -> rows(loaded) == 10);
		network(home, null);
		Activity cached = openApp(home, "通知公告");
		assertEquals(10, rows(cached));
		assertEquals(cached.getString(R.string.net_no2), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, footer(cached).getVisibility());
		// Offline, the cached notice 1 opens in NoticeHttpWebActivity with its URL, whereas online
		// the same tap opens HttpWebActivity.
		list(cached).performItemClick(null, 1, 1);
		NoticeHttpWebActivity web = (NoticeHttpWebActivity) startNext(from(cached));
		assertEquals("关于端午节放假安排的通知", text(web, R.id.notice_web_title));
		assertEquals(URL1, shadowOf((WebView) web.findViewById(R.id.notice_webview)).getLastLoadedUrl());
	}

	@Test
	public void aNoticeOpensItsUrlOrItsContent() throws Exception {
		Activity notices = openApp(startLauncher(), "通知公告");
		waitFor(() -> rows(notices) == 10);
		list(notices).performItemClick(null, 1, 1);
		HttpWebActivity page = (HttpWebActivity) startNext(from(notices));
		assertEquals("通知公告", text(page, R.id.title));
		assertEquals(URL1, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// Notice 2 opens NoticeHttpWebActivity, which shows its title and time and loads its HTML
		// body as data rather than as a URL.
		list(notices).performItemClick(null, 2, 2);
		NoticeHttpWebActivity web = (NoticeHttpWebActivity) startNext(from(notices));
		assertEquals("通知公告", text(web, R.id.title));
		assertEquals("关于开展期末考试工作的通知", text(web, R.id.notice_web_title));
		assertEquals("2024-06-27 09:29", text(web, R.id.notice_web_time));
		assertEquals("<p>各位师生：关于开展期末考试工作，具体事项请见附件。</p>",
				shadowOf((WebView) web.findViewById(R.id.notice_webview)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void aFailedLaterPageShowsDataFailKeepsTheRowsAndIsAskedAgain() throws Exception {
		Activity notices = openApp(startLauncher(), "通知公告");
		waitFor(() -> rows(notices) == 10);
		// ProxySelector.setDefault is global to the JVM, so the previous selector is kept here and
		// put back in finally, even when the wait fails.
		ProxySelector direct = ProxySelector.getDefault();
		// the connection drops: every request goes to a proxy that is not there
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			footer(notices).performClick();
			// The data_fail toast marks that the failed page request has ended.
			waitFor(() -> notices.getString(R.string.data_fail).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ProxySelector.setDefault(direct);
		}
		assertEquals(10, rows(notices));
		assertEquals(View.GONE, notices.findViewById(R.id.zwsj).getVisibility());
		footer(notices).performClick();
		waitFor(() -> rows(notices) > 10);
		// Once the proxy is gone, the same footer tap loads the page starting at notice 11, so the
		// failed page was not counted as loaded.
		assertEquals("11", notice(notices, 11).getId());
	}
}
