/*
 * Base class for the UI tests. It runs them under Robolectric against a DealServer started once
 * per class and resets the app's static state before each test, because User, DealsList and
 * FetchOffers keep their values between tests in the same process. The helpers follow the real
 * flow: the launcher starts SplashActivity, each activity the app starts is taken from the shadow
 * application's queue and built through its lifecycle, and waitUntil polls while idling the main
 * looper so that background results reach the UI thread.
 */
package soltano.praviklik.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import dealserver.DealServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app from its launcher against the server replacement, as a user reaches each screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		DealServer.ensureRunning();
	}

	@Before
	public void resetApp() {
		User.clearUserData();
		// Each test starts with userExist true, no Facebook user and no Facebook session.
		User.userExist = true;
		User.isFacebookUser = false;
		User.facebook = null;
		DealsList.clearOffers();
		DealsList.collapse(0);
		FetchOffers.currentOffer = null;
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// After 15 s the test fails with "timed out" instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
			// Idling the main looper runs posted work, such as onPostExecute, that the condition
			// waits for.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The next activity the app started, created through its lifecycle. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> expected) throws InterruptedException {
		// A one-element array lets the lambda keep the intent it found, because a lambda cannot
		// assign a local variable.
		Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The next started activity must be the expected class; any other activity fails the test.
		assertEquals(expected.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent[0]).setup().get();
	}

	/** Starts the app from its launcher and lets the splash delay pass. */
	static void startFromLauncher() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Advances the main looper's clock by 3 s, which lets the splash delay pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static LoginActivity launchToLogin() throws InterruptedException {
		startFromLauncher();
		return next(LoginActivity.class);
	}

	/** Signs in on the login screen and waits until the main screen shows the deal of the day and the list. */
	static MainActivity signIn(String email, String password) throws InterruptedException {
		LoginActivity login = launchToLogin();
		text(login, R.id.etUsername).setText(email);
		text(login, R.id.etPassword).setText(password);
		login.findViewById(R.id.bSignIn).performClick();
		// next waits until MainActivity has been started, which happens in LoginTask's
		// onPostExecute after the server has answered.
		return loaded(next(MainActivity.class));
	}

	static MainActivity loaded(MainActivity main) throws InterruptedException {
		// The screen counts as loaded once the progress holder is gone and DealsList holds at
		// least one group.
		waitUntil(() -> main.findViewById(R.id.rlProgressHolder).getVisibility() == View.GONE && DealsList.size() > 0);
		return main;
	}

	static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	static String dialogMessage() throws InterruptedException {
		// Any dialog matches, so tests that expect a new one call ShadowDialog.reset first to keep
		// an earlier dialog from matching.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return shadowOf(dialog).getMessage().toString();
	}
}
