/*
 * Checks the score inquiry screens: the term list of a logged-in user, a term's course and score
 * rows, and the no-data view for an empty term, for no login and for no network. rows turns any
 * list into strings, so a whole list is compared in one assertion. The network case clears the
 * active network through the Robolectric ConnectivityManager shadow before it starts either entry
 * screen.
 */
package com.dk.mp.apps.scoreInquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.AppTest;
import com.dk.mp.framework.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScoreInquiryTest extends AppTest {

	/** The texts of the list's rows, the TextViews of a row joined by a space. */
	static List<String> rows(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		List<String> rows = new ArrayList<String>();
		// A null adapter gives an empty list. A row that is a bare TextView is taken whole; any
		// other row is read as course name, a space and score, so 线性代数 and 79 give "线性代数 79".
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
					: ((TextView) row.findViewById(R.id.scoreinquiry_kcmc)).getText() + " "
							+ ((TextView) row.findViewById(R.id.scoreinquiry_cj)).getText());
		}
		return rows;
	}

	static boolean noData(Activity activity) {
		return activity.findViewById(R.id.zwsj).getVisibility() == View.VISIBLE;
	}

	static String noDataText(Activity activity) {
		return ((TextView) activity.findViewById(R.id.zwsj_text)).getText().toString();
	}

	@Test
	public void theUsersTermsShowAndATermShowsItsCoursesAndScores() throws Exception {
		login("student1", "123456");
		Activity list = openApp(startLauncher(), "成绩查询");
		ListView terms = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> terms.getAdapter() != null);
		assertEquals(List.of("2023-2024学年第一学期", "2023-2024学年第二学期", "2024-2025学年第一学期"), rows(terms));

		// Position 1 is 2023-2024学年第二学期, which is expected to hold two courses in this order.
		terms.performItemClick(null, 1, 1);
		Activity detail = startNext(from(list));
		ListView courses = (ListView) detail.findViewById(R.id.scoreinquiry_detail_list);
		waitFor(() -> courses.getAdapter() != null);
		assertEquals(List.of("线性代数 79", "数据结构 90"), rows(courses));

		// Position 2, the third term, is expected to have no courses, so its screen shows nodata
		// instead of rows.
		terms.performItemClick(null, 2, 2);
		Activity empty = startNext(from(list));
		waitFor(() -> noData(empty));
		assertEquals(empty.getString(R.string.nodata), noDataText(empty));
	}

	@Test
	public void withoutALoginNoTermsShow() throws Exception {
		// The screen is started straight from the cjcx action with nobody logged in, so it gets no
		// terms and its adapter stays null.
		Activity list = startNext(new Intent("cjcx"));
		waitFor(() -> noData(list));
		assertEquals(list.getString(R.string.nodata), noDataText(list));
		assertNull(((ListView) list.findViewById(R.id.listView)).getAdapter());
	}

	@Test
	public void withoutANetworkBothEntryScreensSaySo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With a null active network, both screens are expected to show net_no2 as soon as they
		// start; that is why no waitFor comes before the assertions.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// cjcx is 成绩查询 and xyfg is 校园风光, the two entry actions checked here.
		for (String action : List.of("cjcx", "xyfg")) {
			Activity screen = startNext(new Intent(action));
			assertTrue(noData(screen));
			assertEquals(app.getString(R.string.net_no2), noDataText(screen));
		}
	}
}
