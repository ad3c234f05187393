/*
 * Checks the sign-in query screens. A teacher sees the class records and can search them; a search
 * with no match shows search_nodata until a later match hides it; other users get their own
 * records in pages, with their name on top. A search is fired by setting the key and sending
 * IME_ACTION_SEARCH to the field, as the keyboard's search key would. rows unwraps a
 * HeaderViewListAdapter, so counts and rows cover only the records.
 */
package com.dk.mp.apps.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.AppTest;
import com.dk.mp.apps.search.ui.DoSearchSignActivity;
import com.dk.mp.apps.sign.R;
import com.dk.mp.apps.sign.ui.SignSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignQueryTest extends AppTest {

	/** "name title" of each row the list shows. */
	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter. Without unwrapping, the count
		// would include those views, and they have no name or title fields.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.search_sign_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.search_sign_title)).getText());
		}
		return rows;
	}

	static void search(DoSearchSignActivity search, String key) {
		EditText edit = (EditText) search.findViewById(R.id.search_sign_key);
		edit.setText(key);
		// onEditorAction with IME_ACTION_SEARCH calls the field's editor-action listener, which
		// starts the search for the key just set.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void teacherSeesClassRecordsAndSearchesThem() throws Exception {
		login("teacher1", "123456");
		Activity query = openApp(startLauncher(), "签到查询");
		ListView list = (ListView) query.findViewById(R.id.listView);
		waitFor(() -> rows(list).size() > 0);
		// The rows are compared in order, including the three identical ones, so both the number
		// and the order of the records count.
		assertEquals(List.of("李同学 高等数学", "李同学 高等数学", "李同学 高等数学", "张同学 高等数学", "赵同学 线性代数"), rows(list));

		query.findViewById(R.id.search_linearlayout).performClick();
		DoSearchSignActivity search = (DoSearchSignActivity) startNext(from(query));
		ListView found = (ListView) search.findViewById(R.id.listView);
		search(search, "张");
		waitFor(() -> rows(found).size() > 0);
		assertEquals(List.of("张同学 高等数学"), rows(found));
	}

	@Test
	public void searchWithoutMatchesShowsNoDataUntilTheNextMatch() throws Exception {
		login("teacher1", "123456");
		DoSearchSignActivity search = (DoSearchSignActivity) startNext(
				new Intent(RuntimeEnvironment.getApplication(), DoSearchSignActivity.class));
		ListView found = (ListView) search.findViewById(R.id.listView);
		View zwsj = search.findViewById(R.id.zwsj);
		// 大学物理 is a record of another teacher's class
		search(search, "物理");
		waitFor(() -> zwsj.getVisibility() == View.VISIBLE);
		assertEquals(search.getString(R.string.search_nodata), ((TextView) search.findViewById(R.id.zwsj_text)).getText().toString());
		search(search, "线性");
		waitFor(() -> rows(found).size() > 0);
		assertEquals(List.of("赵同学 线性代数"), rows(found));
		// A match must set the no-data view back to GONE, not just show rows beside it.
		assertEquals(View.GONE, zwsj.getVisibility());
	}

	@Test
	public void otherUsersGetTheirOwnRecordsPagedWithTheirName() throws Exception {
		login("student1", "123456");
		Activity query = openApp(startLauncher(), "签到查询");
		// For a non-teacher the query app finishes at once and passes on to SignSearchActivity,
		// which is started from the intent it fired.
		assertTrue(query.isFinishing());
		SignSearchActivity own = (SignSearchActivity) startNext(from(query));
		TextView name = (TextView) own.findViewById(R.id.sign_search_username);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("李同学", name.getText().toString());
		ListView list = (ListView) own.findViewById(R.id.listView);
		// The first page is expected to hold five records.
		assertEquals(List.of("李同学 高等数学", "李同学 大学英语", "李同学 高等数学", "李同学 大学物理", "李同学 寒假返校"), rows(list));

		TextView footer = (TextView) own.findViewById(R.id.xlistview_footer_text);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The footer stays visible while more pages remain; clicking it loads the next page and
		// appends its rows.
		footer.performClick();
		waitFor(() -> rows(list).size() > 5);
		// Rows 5 and 6 come from page two; seven rows with the footer gone mean page two is the
		// last.
		assertEquals(List.of("李同学 大学英语", "李同学 高等数学"), rows(list).subList(5, 7));
		assertEquals(7, rows(list).size());
		assertEquals(View.GONE, footer.getVisibility());
	}
}
