/*
 * Checks holiday sign-in: each row button's text, colour and click follow the holiday's status,
 * signing in runs through the detail screen, a refusal shows a message, and the HttpUtils parsers
 * handle good and bad answers. button finds a row by the holiday name in the adapter items and
 * reads the button from a freshly built row view, so after a reload the lookup has to be repeated.
 * answer posts through HttpClientUtil and returns the first success, so the parsers are checked on
 * answers the server really sent.
 */
package com.dk.mp.apps.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.AppTest;
import com.dk.mp.apps.sign.entity.HolidayEntity;
import com.dk.mp.apps.sign.http.HttpUtils;
import com.dk.mp.apps.sign.ui.SignDetailsActivity;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HolidaySignTest extends AppTest {
	/**
	 * The text colours the row button is expected to have: BLUE on a holiday open for sign-in,
	 * GREY on ended and not-yet-open ones.
	 */
	static final int BLUE = Color.rgb(33, 150, 243), GREY = Color.rgb(156, 156, 156);

	static ListView loaded(Activity holidays) {
		ListView list = (ListView) holidays.findViewById(R.id.listView);
		// Waits until the adapter holds at least one holiday, so that the row lookups see loaded
		// data.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/** The button of the holiday's row. */
	static Button button(ListView list, String name) {
		// Matches on the HolidayEntity name. Returns null when no row has that name, so the
		// caller's next call would throw NullPointerException.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((HolidayEntity) list.getAdapter().getItem(i)).getName().equals(name)) {
				return (Button) list.getAdapter().getView(i, null, list).findViewById(R.id.doHolidaybegin);
			}
		}
		return null;
	}

	static HolidayEntity firstOpen(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Status "0" marks a holiday whose sign-in is open. The method throws AssertionError
			// when no row has that status.
			if ("0".equals(((HolidayEntity) list.getAdapter().getItem(i)).getStatus())) {
				return (HolidayEntity) list.getAdapter().getItem(i);
			}
		}
		throw new AssertionError("no open holiday left");
	}

	@Test
	public void holidayRowsFollowTheirStatusAndSigningInEndsOne() throws Exception {
		login("student1", "123456");
		Activity home = startLauncher();
		Activity holidays = openApp(home, "假期签到");
		ListView list = loaded(holidays);
		Button ended = button(list, "寒假"), notYet = button(list, "暑假");
		assertEquals("签到已结束", ended.getText().toString());
		assertEquals(GREY, ended.getCurrentTextColor());
		// An ended holiday answers a click with a toast only.
		ended.performClick();
		assertEquals("签到已结束哦", ShadowToast.getTextOfLatestToast());
		assertEquals("开始签到", notYet.getText().toString());
		assertEquals(GREY, notYet.getCurrentTextColor());
		// The toast count is taken before the click, to show that a click on a not-yet-open
		// holiday neither shows a toast nor leaves an intent in from(holidays).
		int toasts = ShadowToast.shownToastCount();
		notYet.performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertNull(from(holidays));

		HolidayEntity open = firstOpen(list);
		Button begin = button(list, open.getName());
		assertEquals("开始签到", begin.getText().toString());
		assertEquals(BLUE, begin.getCurrentTextColor());
		begin.performClick();
		Intent intent = from(holidays);
		// The detail screen is expected to get the extra type set to holiday; the next test builds
		// the same kind of intent by hand.
		assertEquals("holiday", intent.getStringExtra("type"));
		SignDetailsActivity details = (SignDetailsActivity) startNext(intent);
		assertEquals(open.getName(), ((TextView) details.findViewById(R.id.holidayname)).getText().toString());
		details.findViewById(R.id.doHolidaybegin).performClick();
		// A successful sign-in finishes the detail screen, so the success toast is checked once
		// the screen is finishing.
		waitFor(details::isFinishing);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

		// Reopening the app loads the holidays again, and the one just signed is expected to show
		// as ended, in GREY.
		Button again = button(loaded(openApp(home, "假期签到")), open.getName());
		assertEquals("签到已结束", again.getText().toString());
		assertEquals(GREY, again.getCurrentTextColor());
	}

	@Test
	public void signingInForAClosedHolidayShowsWhyAndStays() throws Exception {
		login("student1", "123456");
		// Each pair is a holiday id and the toast expected for it: id 1 gives 签到已结束 and id 5 gives
		// 签到未开始.
		for (String[] h : new String[][] { { "1", "签到已结束" }, { "5", "签到未开始" } }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignDetailsActivity.class)
					.putExtra("type", "holiday").putExtra("info", "{\"id\":\"" + h[0] + "\",\"name\":\"假期\",\"status\":\"0\"}");
			SignDetailsActivity details = (SignDetailsActivity) startNext(intent);
			details.findViewById(R.id.doHolidaybegin).performClick();
			waitFor(() -> h[1].equals(ShadowToast.getTextOfLatestToast()));
			// A refused sign-in leaves the detail screen open.
			assertFalse(details.isFinishing());
		}
	}

	/**
	 * Collects the success in a list, because the callback cannot return it. onFailure throws, so
	 * a failed request fails the test; only the first success is returned.
	 */
	static ResponseInfo<String> answer(String url, Map<String, String> params) {
		List<ResponseInfo<String>> got = new ArrayList<ResponseInfo<String>>();
		HttpClientUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				got.add(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> !got.isEmpty());
		return got.get(0);
	}

	@Test
	public void parsersReadServerAnswersAndGiveEmptyOrNullOnBadOnes() {
		// Posted before any login, so this is the not-logged-in answer, one of the two bad answers
		// that the list parsers must turn into empty lists.
		ResponseInfo<String> loggedOut = answer("apps/qiandao/queryHoliday", null);
		ResponseInfo<String> notJson = new ResponseInfo<String>(200, "not json");
		for (ResponseInfo<String> bad : List.of(loggedOut, notJson)) {
			assertTrue(HttpUtils.getHolidayList(bad).isEmpty());
			assertTrue(HttpUtils.getLessonesList(bad).isEmpty());
			assertTrue(HttpUtils.getStudentList(bad).isEmpty());
		}
		// getSignList treats the two bad answers differently: it gives null on the logged-out
		// answer, but a page with an empty list on text that is not JSON.
		assertNull(HttpUtils.getSignList(loggedOut));
		assertTrue(HttpUtils.getSignList(notJson).getList().isEmpty());

		login("teacher1", "123456");
		assertEquals("张同学", HttpUtils.getStudentList(answer("apps/qiandao/queryQianDaoByTeacher", Map.of("key", "张"))).get(0).getName());
		login("student1", "123456");
		ResponseInfo<String> holidays = answer("apps/qiandao/queryHoliday", null);
		assertEquals("寒假", HttpUtils.getHolidayList(holidays).get(0).getName());
		// The same holiday answer is read by getLessonesList too; its fifth entry is expected to
		// have status "-1".
		assertEquals("-1", HttpUtils.getLessonesList(holidays).get(4).getStatus());
		// With seven records in pages of five, as on the own-records screen, page 2 holds indexes
		// 5 and 6, so it has two items, and totalPages is (7 + 5 - 1) / 5 = 2.
		PageMsg page = HttpUtils.getSignList(answer("apps/qiandao/queryQianDao", Map.of("pageNo", "2")));
		assertEquals(2, page.getList().size());
		assertEquals(2, page.getCurrentPage());
		assertEquals(2, page.getTotalPages());
		assertEquals("李同学", page.getUserName());
	}
}
