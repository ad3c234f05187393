/*
 * Robolectric tests drive the 问卷调查 app, where a tab screen holds two list screens told apart by a
 * type extra. Their rows open either the editable DetailActivity or the read-only
 * FinishDetailActivity. The tests check which rows each user sees, how choices tick by question
 * type, and the required checks and back confirmation before a submit. They also check how a
 * submitted form moves between the lists, and that a closed tip stays closed for one questionnaire
 * and user. Screens load asynchronously, so every helper that opens one waits with loaded() before
 * its views are read.
 */
package com.dk.mp.apps.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.AppTest;
import com.dk.mp.apps.questionnaire.entity.Questionnaire;
import com.dk.mp.apps.questionnaire.ui.DetailActivity;
import com.dk.mp.apps.questionnaire.ui.FinishDetailActivity;
import com.dk.mp.apps.questionnaire.ui.ListActivity;
import com.dk.mp.apps.questionnaire.ui.TabMainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** student1 answers 学生食堂满意度调查 once (only here); teacher1 has answered all of the teacher's. */
public class QuestionnaireTest extends AppTest {
	/**
	 * The drawable resource ids that icons() returns for each answer's image.
	 */
	static final int CHECK = R.drawable.checkbox_check, NO = R.drawable.checkbox_no, NOT = R.drawable.checkbox_not;
	static final String CANTEEN = "学生食堂满意度调查", COURSE = "课程教学评价", CLUBS = "社团活动调查";

	static TabMainActivity open(String uid) throws Exception {
		login(uid, "123456");
		return (TabMainActivity) openApp(startLauncher(), "问卷调查");
	}

	static void loaded() {
		// Waits for the most recent dialog to close, so it relies on the opened screen having
		// shown one while it loads.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the tab and answers its screen once loaded. */
	static ListActivity tab(TabMainActivity main, int index) {
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(index).performClick();
		loaded();
		// Once the click has switched tabs, the tab's list is the local activity manager's current
		// activity.
		return (ListActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The titles the list shows (none while the no-data view covers it). */
	static List<String> rows(ListActivity list) {
		List<String> titles = new ArrayList<String>();
		ListView view = (ListView) list.findViewById(R.id.listView);
		// An empty list is returned while there is no adapter yet or while the no-data view shows.
		// Titles come from the wrapped adapter, which leaves out header and footer views.
		if (view.getAdapter() != null && list.findViewById(R.id.zwsj).getVisibility() != View.VISIBLE) {
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) view.getAdapter();
			for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
				titles.add(((Questionnaire) adapter.getWrappedAdapter().getItem(i)).getTitle());
			}
		}
		return titles;
	}

	static Intent tap(ListActivity list, String title) {
		ListView view = (ListView) list.findViewById(R.id.listView);
		// The index is raised by one to skip the header position, and an absent title gives
		// position 0.
		view.performItemClick(null, rows(list).indexOf(title) + 1, 0);
		// row() launches this intent, while tests that only inspect its target and extras stop
		// here.
		return from(list);
	}

	static Activity row(ListActivity list, String title) throws Exception {
		Activity next = startNext(tap(list, title));
		loaded();
		return next;
	}

	static View question(Activity a, int q) {
		return ((ViewGroup) a.findViewById(R.id.lly_content)).getChildAt(q);
	}

	static List<String> labels(Activity a) {
		List<String> labels = new ArrayList<String>();
		for (int q = 0; q < ((ViewGroup) a.findViewById(R.id.lly_content)).getChildCount(); q++) {
			labels.add(((TextView) question(a, q).findViewById(R.id.txt_question_item)).getText().toString());
		}
		return labels;
	}

	static void choose(Activity a, int q, int... choices) {
		// Each index is clicked in order and a second click toggles, so choices 0, 1, 2, 1 on a
		// multiple choice leave 0 and 2 ticked.
		for (int c : choices) {
			((ViewGroup) question(a, q).findViewById(R.id.lly_answer)).getChildAt(c).performClick();
		}
	}

	static List<Integer> icons(Activity a, int q) {
		ViewGroup answers = (ViewGroup) question(a, q).findViewById(R.id.lly_answer);
		List<Integer> icons = new ArrayList<Integer>();
		for (int c = 0; c < answers.getChildCount(); c++) {
			icons.add(shadowOf(answers.getChildAt(c).findViewById(R.id.image).getBackground()).getCreatedFromResId());
		}
		return icons;
	}

	static EditText text(Activity a, int q) {
		return (EditText) question(a, q).findViewById(R.id.wj_edit);
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void tabsShowTheUnansweredAndTheAnsweredList() throws Exception {
		TabMainActivity main = open("teacher1");
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		assertEquals("未投票", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("已投票", ((TextView) tabs.getChildAt(1)).getText().toString());
		// teacher1 has nothing unanswered, so the first tab shows the no-data view.
		ListActivity db = tab(main, 0);
		assertEquals("db", db.getIntent().getStringExtra("type"));
		assertEquals(View.VISIBLE, visibility(db, R.id.zwsj));
		assertEquals("暂无数据", ((TextView) db.findViewById(R.id.zwsj_text)).getText().toString());
		ListActivity yb = tab(main, 1);
		assertEquals("yb", yb.getIntent().getStringExtra("type"));
		assertEquals(List.of(CLUBS, "教职工体检安排调查"), rows(yb));
	}

	@Test
	public void openUnansweredRowsOpenTheFormOthersTheReadOnlyView() throws Exception {
		ListActivity db = tab(open("student1"), 0);
		assertTrue(rows(db).containsAll(List.of(COURSE, CLUBS)));
		// An open form starts DetailActivity with its end date. CLUBS, which has expired for
		// student1, starts the read-only view even though it sits in the unanswered list.
		Intent form = tap(db, COURSE);
		assertEquals(DetailActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("2099年07月15日", form.getStringExtra("endtime"));
		Intent over = tap(db, CLUBS);
		assertEquals(FinishDetailActivity.class.getName(), over.getComponent().getClassName());
		assertEquals("db", over.getStringExtra("type"));
		Intent answered = tap(tab(open("teacher1"), 1), CLUBS);
		assertEquals(FinishDetailActivity.class.getName(), answered.getComponent().getClassName());
	}

	@Test
	public void submittingTheFormMovesItToTheAnsweredList() throws Exception {
		TabMainActivity main = open("student1");
		ListActivity yb = tab(main, 1);
		ListActivity db = tab(main, 0);
		DetailActivity detail = (DetailActivity) row(db, CANTEEN);
		assertEquals(List.of("1.你最常去哪个食堂（必填，单选）", "2.你在食堂吃哪几餐（必填，复选）", "3.对食堂还有什么建议（选填）"),
				labels(detail));
		assertEquals("此次问卷调查将在2099年06月30日结束", ((TextView) detail.findViewById(R.id.question_endtime)).getText().toString());
		// Answering only question 1 leaves the required question 2 open, so the submit starts
		// nothing and the latest dialog is not showing.
		choose(detail, 0, 1);
		detail.findViewById(R.id.submit).performClick();
		assertFalse("a required question is open", ShadowDialog.getLatestDialog().isShowing());
		choose(detail, 1, 0, 1, 2, 1);
		text(detail, 2).setText("多开几个窗口");
		detail.findViewById(R.id.submit).performClick();
		// A complete submit finishes the form with a success toast. Both lists, including the
		// answered one loaded before it, then update without being reopened.
		waitFor(detail::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !rows(db).contains(CANTEEN));
		waitFor(() -> rows(yb).contains(CANTEEN));
		ListView answered = (ListView) tab(main, 1).findViewById(R.id.listView);
		// A child count equal to the adapter count means every answered row already has a view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays it out
		assertEquals("the answered row is laid out at once", answered.getAdapter().getCount(), answered.getChildCount());
		tab(main, 0);

		FinishDetailActivity done = (FinishDetailActivity) row(tab(main, 1), CANTEEN);
		// The read-only view shows the submitted single choice 1, the multiple choices 0 and 2,
		// and the typed suggestion.
		assertEquals(List.of(NO, CHECK, NO), icons(done, 0));
		assertEquals(List.of(CHECK, NO, CHECK), icons(done, 1));
		assertEquals("多开几个窗口", text(done, 2).getText().toString());
	}

	@Test
	public void choicesTickByTypeTextCountsAndBackAsks() throws Exception {
		DetailActivity detail = (DetailActivity) row(tab(open("student1"), 0), COURSE);
		assertEquals(List.of("1.本学期课程难度如何（选填，单选）", "2.希望增加哪些教学方式（选填，复选）", "3.请写下对任课老师的评价（必填）"),
				labels(detail));
		// A single choice keeps at most one tick: 0 then 2 leaves only 2, and tapping 2 again
		// clears it.
		choose(detail, 0, 0, 2);
		assertEquals(List.of(NO, NO, CHECK), icons(detail, 0));
		choose(detail, 0, 2);
		assertEquals(List.of(NO, NO, NO), icons(detail, 0));
		// A multiple choice toggles each answer, so 0, 1, 0 leaves only 1.
		choose(detail, 1, 0, 1, 0);
		assertEquals(List.of(NO, CHECK, NO), icons(detail, 1));

		View submit = detail.findViewById(R.id.submit);
		// The submit background is a plain colour while the required text is empty, and the
		// button_gray drawable once the text is filled in.
		assertTrue(submit.getBackground() instanceof ColorDrawable);
		text(detail, 2).setText("讲解清楚");
		assertEquals(R.drawable.button_gray, shadowOf(submit.getBackground()).getCreatedFromResId());
		text(detail, 2).setText("");
		assertTrue(submit.getBackground() instanceof ColorDrawable);

		// Back asks for confirmation first, and only the positive button finishes the form.
		detail.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出问卷调查？", shadowOf(dialog).getMessage().toString());
		assertFalse(detail.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
	}

	static Activity form(String id) throws Exception {
		// Opens a form by its id directly, skipping the lists.
		Activity detail = startNext(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id));
		loaded();
		return detail;
	}

	/** wj1 is not meant for teacher1: the server gives no questions. */
	@Test
	public void noQuestionsEndTheLoadingWithNoData() throws Exception {
		login("teacher1", "123456");
		// When the server sends no questions, both screens end their loading and show the no-data
		// view.
		for (Class<?> screen : new Class<?>[] { DetailActivity.class, FinishDetailActivity.class }) {
			Activity a = startNext(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", "wj1"));
			loaded();
			assertEquals(View.VISIBLE, visibility(a, R.id.zwsj));
		}
	}

	/** wj3 is one both users can open. */
	@Test
	public void aClosedTipStaysClosedForThatQuestionnaireAndUser() throws Exception {
		login("student1", "123456");
		Activity detail = form("wj3");
		// Closing the tip on wj3 keeps it closed on a new wj3 form, while wj2 and teacher1's wj3
		// still show it, so it is remembered per questionnaire and user.
		assertEquals(View.VISIBLE, visibility(detail, R.id.hide_rlay));
		detail.findViewById(R.id.closed_img).performClick();
		assertEquals(View.GONE, visibility(detail, R.id.hide_rlay));
		assertEquals(View.GONE, visibility(form("wj3"), R.id.hide_rlay));
		assertEquals(View.VISIBLE, visibility(form("wj2"), R.id.hide_rlay));
		login("teacher1", "123456");
		assertEquals(View.VISIBLE, visibility(form("wj3"), R.id.hide_rlay));
	}

	@Test
	public void readOnlyViewShowsTheChoicesOrThatItExpired() throws Exception {
		FinishDetailActivity done = (FinishDetailActivity) row(tab(open("teacher1"), 1), "教职工体检安排调查");
		assertEquals(List.of(NO, CHECK), icons(done, 0));
		assertEquals(List.of(CHECK, NO, CHECK), icons(done, 1));
		assertEquals("希望安排在周末", text(done, 2).getText().toString());
		// The answered view disables the text field and hides both the submit button and the tip.
		assertFalse(text(done, 2).isEnabled());
		assertEquals(View.GONE, visibility(done, R.id.submit));
		assertEquals(View.GONE, visibility(done, R.id.hide_rlay));

		FinishDetailActivity expired = (FinishDetailActivity) row(tab(open("student1"), 0), CLUBS);
		// An expired questionnaire shows every answer with the NOT icon, keeps the tip, and states
		// that it has expired.
		assertEquals(List.of(NOT, NOT, NOT), icons(expired, 0));
		assertEquals(View.VISIBLE, visibility(expired, R.id.hide_rlay));
		assertEquals("此次问卷调查投票已过期", ((TextView) expired.findViewById(R.id.question_endtime)).getText().toString());
	}
}
