/*
 * Robolectric tests cover sending a push message: the compose screen's send button and length
 * limit, and the chooser whose 学生 and 教师 tabs list groups that expand into people. They also cover
 * the name search and what the stub server stores for each recipient. Picks live in the static
 * DataProvider.classes and partment lists, which the chooser screens and the compose screen share,
 * so they are cleared before each test. Robolectric does not hand results between activities. A
 * test must therefore call result() on a finished screen before the screen that started it shows
 * the picks.
 */
package com.dk.mp.apps.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.AppTest;
import com.dk.mp.apps.push.data.DataProvider;
import com.dk.mp.push.R;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PushEndpoints;

public class PushTest extends AppTest {
	/**
	 * The colour taken by the send button background and by the chooser's confirm text while there
	 * is nothing to act on. It is compared as an exact packed int.
	 */
	static final int GREY = Color.rgb(201, 201, 201);

	@Before
	public void noPicks() {
		DataProvider.classes.clear();
		DataProvider.partment.clear();
	}

	static void idle() {
		// Runs the main looper's queued tasks so that posted adapter updates and layouts are done
		// before views are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Activity openPush() throws Exception {
		login("teacher1", "123456");
		return openApp(startLauncher(), "消息推送");
	}

	static PushChooseTabActivity openChooser(Activity main) throws Exception {
		main.findViewById(R.id.addpersion).performClick();
		return (PushChooseTabActivity) startNext(from(main));
	}

	/** Shows the tab 学生 or 教师 and waits for its groups. */
	static PushChooseManActivity tab(PushChooseTabActivity chooser, String name) {
		((ViewGroup) chooser.findViewById(R.id.tabs)).getChildAt(name.equals("学生") ? 0 : 1).performClick();
		// Any name other than 学生 clicks the second tab. The child activity is then fetched from
		// the chooser's local activity manager by that same name.
		PushChooseManActivity man = (PushChooseManActivity) chooser.getLocalActivityManager().getActivity(name);
		// Waits until the tab shows at least one group, then idles so the rows are laid out for
		// row().
		waitFor(() -> ((ListView) man.findViewById(R.id.showlistview)).getCount() > 0);
		idle();
		return man;
	}

	/** The shown row of that name, or null. */
	static View row(Activity man, String name) {
		ListView list = (ListView) man.findViewById(R.id.showlistview);
		idle();
		// Only laid-out children are searched, so a row scrolled out of view or hidden in a
		// collapsed group comes back null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static void tap(Activity man, String name) {
		ListView list = (ListView) man.findViewById(R.id.showlistview);
		View row = row(man, name);
		// A row tap, as opposed to a checkbox tap, expands or collapses a group, as the group
		// picker test shows.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	static CheckBox box(Activity man, String name) {
		return (CheckBox) row(man, name).findViewById(R.id.check);
	}

	static void pick(Activity man, String name) {
		box(man, name).performClick();
		idle();
	}

	static int mark(Activity man, String name) {
		// The drawable resource the checkbox background was built from, compared against
		// R.drawable check, uncheck and checkempty.
		return shadowOf(box(man, name).getBackground()).getCreatedFromResId();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Hands what the finished screen set to the screen that started it, as Android would. */
	static void result(Activity to, Activity finished) {
		// Only a finishing screen may hand back a result. Its start intent is passed so the result
		// is matched to the request that opened it.
		assertTrue(finished.isFinishing());
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	static void confirm(Activity main, PushChooseTabActivity chooser) {
		chooser.findViewById(R.id.right_text).performClick();
		result(main, chooser);
	}

	static PushStudentSearchActivity search(PushChooseManActivity man, String text) throws Exception {
		man.findViewById(R.id.search).performClick();
		PushStudentSearchActivity search = (PushStudentSearchActivity) startNext(from(man));
		((EditText) search.findViewById(R.id.searchtext)).setText(text);
		// Idling lets the search react to the typed text before its list is read.
		idle();
		return search;
	}

	/** The title of the message with that content the server stored for the person, or null. */
	static String titleSent(String id, String content) {
		// The match is on the whole content, which tests make unique with System.nanoTime, so
		// messages from other tests or runs are not found.
		for (JsonElement e : PushEndpoints.inbox(id)) {
			if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
				return e.getAsJsonObject().get("title").getAsString();
			}
		}
		return null;
	}

	@Test
	public void sendPostsCheckedIdsThenClears() throws Exception {
		Activity main = openPush();
		View send = main.findViewById(R.id.pushsendbutton);
		EditText mess = (EditText) main.findViewById(R.id.mess);
		// With the text empty, a send tap shows no toast and leaves the button grey.
		int toasts = ShadowToast.shownToastCount();
		send.performClick();
		assertEquals(GREY, ((ColorDrawable) send.getBackground()).getColor());
		assertEquals(toasts, ShadowToast.shownToastCount());
		String content = "明天班会 " + System.nanoTime();
		mess.setText(content);
		assertEquals(Color.rgb(33, 150, 243), ((ColorDrawable) send.getBackground()).getColor());
		send.performClick();
		// Text alone is not enough: without recipients, the send is refused with a toast.
		assertEquals("请选择发送的用户", ShadowToast.getTextOfLatestToast());

		PushChooseTabActivity chooser = openChooser(main);
		PushChooseManActivity man = tab(chooser, "学生");
		tap(man, "计算机1班");
		pick(man, "张三");
		pick(man, "王五");
		confirm(main, chooser);
		send.performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// Persons 7 and 9, picked from 计算机1班, receive the message, and person 8 receives nothing.
		assertEquals("王老师", titleSent("7", content));
		assertEquals("王老师", titleSent("9", content));
		assertNull(titleSent("8", content));
		// A successful send clears the text, the shown picks and the static class picks, and greys
		// the button again.
		assertEquals("", mess.getText().toString());
		assertEquals("", text(main, R.id.checkedstudentshow));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bitian).getVisibility());
		assertTrue(DataProvider.classes.isEmpty());
		assertEquals(GREY, ((ColorDrawable) send.getBackground()).getColor());

		// new char[140] is 140 NUL characters, which replace turns into 140 copies of 字; the alert
		// already appears at that length.
		mess.setText(new String(new char[140]).replace('\0', '字'));
		assertEquals("推送内容不能超过140字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void chooserConfirmsOnlyPicksAndReturnsThem() throws Exception {
		Activity main = openPush();
		PushChooseTabActivity chooser = openChooser(main);
		PushChooseManActivity man = tab(chooser, "学生");
		TextView ok = (TextView) chooser.findViewById(R.id.right_text);
		ok.performClick();
		assertFalse(chooser.isFinishing());
		assertEquals(GREY, ok.getCurrentTextColor());
		pick(man, "计算机2班");
		assertEquals(Color.WHITE, ok.getCurrentTextColor());
		pick(man, "计算机2班");
		assertEquals(GREY, ok.getCurrentTextColor());
		// Each tap toggles the group, so the third pick leaves 计算机2班 picked again.
		pick(man, "计算机2班");
		man = tab(chooser, "教师");
		tap(man, "计算机学院");
		pick(man, "刘老师");
		ok.performClick();

		assertEquals(1, shadowOf(chooser).getResultCode());
		Intent data = shadowOf(chooser).getResultIntent();
		// Picking the group 计算机2班 returns its member 张小明, with id 11, in the classes extra, while
		// the teacher pick goes in partment.
		assertTrue(data.getStringExtra("classes").contains("{\"id\":\"11\",\"name\":\"张小明\",\"checked\":true}"));
		assertTrue(data.getStringExtra("partment").contains("{\"id\":\"21\",\"name\":\"刘老师\",\"checked\":true}"));
		result(main, chooser);
		// The compose screen lists the picked group and person by name, each followed by a comma.
		assertEquals("计算机2班,刘老师,", text(main, R.id.checkedstudentshow));
		assertEquals(View.GONE, main.findViewById(R.id.bitian).getVisibility());
	}

	@Test
	public void groupPickerExpandsChecksAndKeepsPicks() throws Exception {
		Activity main = openPush();
		PushChooseTabActivity chooser = openChooser(main);
		PushChooseManActivity man = tab(chooser, "学生");
		tap(man, "计算机1班");
		assertTrue(row(man, "张三") != null && row(man, "王五") != null);
		tap(man, "计算机1班");
		assertNull(row(man, "张三"));

		tap(man, "计算机1班");
		// Checking the group checks every member row. Unchecking it and then picking two members
		// gives the group, an unpicked member and a picked member three different marks.
		pick(man, "计算机1班");
		assertTrue(box(man, "张三").isChecked() && box(man, "李四").isChecked());
		pick(man, "计算机1班");
		pick(man, "张三");
		pick(man, "王五");
		assertEquals(R.drawable.uncheck, mark(man, "计算机1班"));
		assertEquals(R.drawable.checkempty, mark(man, "李四"));
		assertEquals(R.drawable.check, mark(man, "王五"));

		confirm(main, chooser);
		// After confirming, a fresh chooser restores the partial picks from DataProvider.
		man = tab(openChooser(main), "学生");
		assertEquals(R.drawable.uncheck, mark(man, "计算机1班"));
		tap(man, "计算机1班");
		assertTrue(box(man, "张三").isChecked() && !box(man, "李四").isChecked());
	}

	@Test
	public void nameSearchListsMatchesAndReturnsThePick() throws Exception {
		Activity main = openPush();
		PushChooseTabActivity chooser = openChooser(main);
		PushChooseManActivity man = tab(chooser, "学生");
		PushStudentSearchActivity search = search(man, "张");
		ListView list = (ListView) search.findViewById(R.id.studentsearchlistview);
		assertEquals(2, list.getChildCount());
		assertEquals("张三", text(search, R.id.studentname));
		assertEquals("张小明", ((TextView) list.getChildAt(1).findViewById(R.id.studentname)).getText().toString());
		((EditText) search.findViewById(R.id.searchtext)).setText("钱");
		assertEquals(View.VISIBLE, search.findViewById(R.id.zwsj).getVisibility());
		assertEquals("暂无数据", text(search, R.id.zwsj_text));
		((EditText) search.findViewById(R.id.searchtext)).setText("小明");
		idle();
		assertEquals(View.GONE, search.findViewById(R.id.zwsj).getVisibility());
		// Ticking a result finishes the search with result code 1, the student id and the ticked
		// state.
		list.getChildAt(0).findViewById(R.id.check).performClick();
		assertEquals(1, shadowOf(search).getResultCode());
		assertEquals("11", shadowOf(search).getResultIntent().getStringExtra("studentid"));
		assertTrue(shadowOf(search).getResultIntent().getBooleanExtra("ischecked", false));

		result(man, search);
		assertFalse(box(man, "计算机2班").isChecked());
		// result() asserts that the chooser is finishing, so the pick returned from the search
		// also closed the chooser without a confirm tap.
		result(main, chooser);
		assertEquals("张小明,", text(main, R.id.checkedstudentshow));
	}

	@Test
	public void leavingWithoutResultKeepsTheLastConfirmedPicks() throws Exception {
		Activity main = openPush();
		PushChooseTabActivity chooser = openChooser(main);
		PushChooseManActivity man = tab(chooser, "学生");
		tap(man, "计算机1班");
		pick(man, "张三");
		confirm(main, chooser);

		chooser = openChooser(main);
		man = tab(chooser, "学生");
		tap(man, "计算机1班");
		pick(man, "李四");
		PushStudentSearchActivity search = search(man, "张");
		// Leaving the search by back or by quit returns to the chooser, which stays open.
		search.findViewById(R.id.back).performClick();
		result(man, search);
		search = search(man, "张");
		search.findViewById(R.id.quit).performClick();
		result(man, search);
		assertFalse(chooser.isFinishing());
		chooser.findViewById(R.id.back).performClick();
		result(main, chooser);

		man = tab(openChooser(main), "学生");
		tap(man, "计算机1班");
		// Leaving the chooser by back drops the unconfirmed 李四 but keeps 张三 from the earlier
		// confirm.
		assertTrue(box(man, "张三").isChecked());
		assertFalse(box(man, "李四").isChecked());
	}

	@Test
	public void presetPersonsAreSentWithoutTheChooser() throws Exception {
		login("teacher1", "123456");
		// Starting the screen by its xxts action with a persons extra sends to person 8 without
		// any chooser.
		Activity main = startNext(new Intent("xxts").putExtra("persons", "8"));
		String content = "补交作业 " + System.nanoTime();
		((EditText) main.findViewById(R.id.mess)).setText(content);
		main.findViewById(R.id.pushsendbutton).performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("王老师", titleSent("8", content));
	}

	@Test
	public void refusedSendShowsTheServersMessageAndKeepsTheText() throws Exception {
		// No login happens in this test before this send, and the send is refused with 请先登录, while
		// the picks and text stay for a retry.
		Activity main = startNext(new Intent("xxts").putExtra("msgTitle", "班会通知"));
		PushChooseTabActivity chooser = openChooser(main);
		pick(tab(chooser, "教师"), "外语学院");
		confirm(main, chooser);
		String content = "周五开会 " + System.nanoTime();
		((EditText) main.findViewById(R.id.mess)).setText(content);
		main.findViewById(R.id.pushsendbutton).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(titleSent("22", content));
		assertEquals("外语学院,", text(main, R.id.checkedstudentshow));

		login("teacher1", "123456");
		main.findViewById(R.id.pushsendbutton).performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// After logging in, the same tap sends, and the stored title is the msgTitle extra instead
		// of 王老师.
		assertEquals("班会通知", titleSent("22", content));
	}
}
