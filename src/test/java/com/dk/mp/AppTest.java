package com.dk.mp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.user.LoginActivity;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
