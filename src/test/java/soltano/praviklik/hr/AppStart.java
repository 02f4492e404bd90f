/*
 * Walks the app under Robolectric from SplashActivity through every activity it starts, drawing
 * each screen. After the splash delay, nextStarted polls for the next started intent, the matching
 * activity is built through its lifecycle, settle lets its background loads run, and show prints
 * the visible texts and writes a PNG. The walk stops when no new activity starts within 3 s.
 */
package soltano.praviklik.hr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app from SplashActivity as Android does (run with mvn test -Dtest=AppStart),
 * then creates each activity the app starts in turn, printing its visible texts and writing
 * target/screen-N-Activity.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
	/**
	 * Counts the screens written so far, so file numbers start at 1.
	 */
	int screens;

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(activity);
		// Advances the main looper's clock by 3 s so that work posted for the splash delay runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next;
		while ((next = nextStarted()) != null) {
			// The class comes from the intent's component name, so any activity the app starts is
			// built with the intent that started it.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			settle();
			show(activity);
		}
	}

	// The activity the app started next, waiting up to 3 s for it
	Intent nextStarted() throws InterruptedException {
		// 150 rounds of 20 ms make the 3 s. Each round idles the main looper so that posted
		// callbacks, such as AsyncTask results, are delivered.
		for (int i = 0; i < 150; i++) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	// Lets the activity's background loads finish
	void settle() throws InterruptedException {
		// 100 rounds of 20 ms, about 2 s, with no condition to stop early.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The image takes the laid-out size of the decor view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// ++screens increments before the name is built, so the first file is
		// screen-1-SplashActivity.png.
		try (FileOutputStream out = new FileOutputStream("target/screen-" + ++screens + "-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	void printTexts(View view) {
		// A view that is GONE or INVISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint, so empty input fields still print their hints.
			// Extra lines are indented to match.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0)
				System.out.println("  " + shown.toString().replace("\n", "\n  "));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
