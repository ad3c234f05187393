package com.dk.mp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.user.LoginActivity;
import com.dk.mp.core.app.App;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CampusServer;

/** Starts the stand-in server, unless one started alone already serves the port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static CampusServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		try {
			if (server == null) {
				server = new CampusServer("stubs/campus.json", CampusServer.PORT);
			}
		} catch (BindException e) {
			// the stand-in server started alone answers
		}
	}

	/** Runs the main looper until done, as the answers of requests arrive on it. */
	public static void waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs in through the login screen and waits for it to close. */
	public static LoginActivity login(String uid, String psw) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.uid)).setText(uid);
		((EditText) login.findViewById(R.id.psw)).setText(psw);
		login.findViewById(R.id.ok).performClick();
		waitFor(login::isFinishing);
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	/** The launcher activity, found through the manifest's MAIN/LAUNCHER intent. */
	public static Activity startLauncher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
	}

	/** The names on the home grid, in order. */
	public static List<String> appNames(Activity home) {
		GridView grid = (GridView) home.findViewById(R.id.appgrid);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((App) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Taps the app of that name on the home grid and starts the screen it opens. */
	public static Activity openApp(Activity home, String name) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.appgrid);
		grid.performItemClick(null, appNames(home).indexOf(name), 0);
		return startNext(from(home));
	}

	/** The intent that the activity started last. */
	public static Intent from(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen that the manifest resolves the intent to. */
	public static Activity startNext(Intent intent) throws Exception {
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}
}
