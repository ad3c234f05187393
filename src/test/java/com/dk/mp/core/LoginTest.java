/*
 * Checks the login screen and what a login changes. Empty or wrong input is refused with a toast,
 * the password can be toggled visible, and a right password saves the login and the user, after
 * which the home screen shows the user's apps. The last case saves an app list without cjcx under
 * the user's oldapp and sortlist keys, then logs in again and expects cjcx first.
 */
package com.dk.mp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.dk.mp.AppTest;
import com.dk.mp.core.activity.user.LoginActivity;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppManager;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void emptyOrWrongInputIsRefusedAndThePasswordCanBeShown() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText psw = (EditText) login.findViewById(R.id.psw);
		((EditText) login.findViewById(R.id.uid)).setText("teacher1");
		// Only the user id is filled, so the click is refused with nullInputLabel and no dialog is
		// shown.
		login.findViewById(R.id.ok).performClick();
		assertEquals(login.getString(R.string.nullInputLabel), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		psw.setText("654321");
		login.findViewById(R.id.ok).performClick();
		// A wrong password gets its login_error toast only with the server's answer, so the toast
		// is waited for; no login may be saved and the screen stays open.
		waitFor(() -> login.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(new CoreSharedPreferencesHelper(login).getLoginMsg());
		assertFalse(login.isFinishing());

		login.findViewById(R.id.showPwsText).performClick();
		// The first click makes the password visible; the second brings back TYPE_CLASS_TEXT with
		// the password variation.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, psw.getInputType());
		login.findViewById(R.id.showPwsText).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, psw.getInputType());
	}

	@Test
	public void rightPasswordSavesTheLoginAndTheHomeShowsTheUsersApps() throws Exception {
		Activity home = startLauncher();
		// Before the login the home screen has no 成绩查询; the login below is expected to change this
		// home screen, which is already running.
		assertFalse(appNames(home).contains("成绩查询"));
		LoginActivity login = login("student1", "123456");
		CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(login);
		assertEquals("student1", helper.getLoginMsg().getUid());
		assertEquals("123456", helper.getLoginMsg().getPsw());
		assertEquals("李同学", helper.getUser().getUserName());
		assertEquals("2", helper.getUser().getRoles());
		// Only the presence of the userIdDes value is checked, not its content.
		assertTrue(helper.getValue("userIdDes").length() > 0);
		assertTrue(appNames(home).contains("成绩查询"));
		// student1 is expected to have eight apps on the home grid.
		assertEquals(8, appNames(home).size());
	}

	@Test
	public void appsNewSinceTheLastLoginComeFirst() throws Exception {
		login("student1", "123456");
		Activity home = startLauncher();
		CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(home);
		// at the last login the user had no score inquiry yet
		List<App> old = AppManager.getMyAppList(home);
		old.removeIf(app -> "cjcx".equals(app.getAction()));
		// With cjcx left out of both keys, it is the only app the next login can count as new.
		helper.setValue("student1oldapp", new Gson().toJson(old));
		helper.setValue("student1sortlist", new Gson().toJson(old));

		login("student1", "123456");
		List<App> apps = AppManager.getMyAppList(home);
		// The new app comes first and none is dropped: there are still eight apps.
		assertEquals("cjcx", apps.get(0).getAction());
		assertEquals(8, apps.size());
		assertEquals("成绩查询", appNames(home).get(0));
	}
}
