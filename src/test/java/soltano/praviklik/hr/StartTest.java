/*
 * Checks the splash screen's timing on Robolectric's main looper: the login screen opens exactly
 * at three seconds, opens only once when the splash is left and resumed, and opens at once when
 * the isSplashEnabled preference is false. Time moves only when idleFor is called, so delayed work
 * runs only at the points the test chooses.
 */
package soltano.praviklik.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

	@Test
	public void splashShowsThenOpensLoginAfterThreeSeconds() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The first child of the content view is taken as the title, and it must show the app
		// name.
		TextView title = (TextView) ((ViewGroup) shadowOf(splash).getContentView()).getChildAt(0);
		assertEquals(splash.getString(R.string.app_name), title.getText().toString());
		// At 2900 ms nothing may have started yet; 100 ms more reaches 3000 ms, and LoginActivity
		// must start then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		next(LoginActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftAndResumedOpensLoginOnce() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A full leave-and-return cycle at 1 s must not queue a second start: after 3 s more (4 s
		// in all), exactly one LoginActivity has started and the next query gives null.
		splash.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		next(LoginActivity.class);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void splashDisabledOpensLoginAtOnce() throws Exception {
		// The flag is kept in the default shared preferences, not in "TMP"; when it is false, the
		// splash must finish during setup without the clock being moved.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isSplashEnabled", false).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		next(LoginActivity.class);
	}
}
