package gmin.apps.quickcall.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** The host as the tests see it: the app's one preferences file, its started activities, its main looper. */
final class Host {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		// The one preferences file the app uses, named after its package.
		return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
	}

	static String key(int resId) {
		return app().getString(resId);
	}

	static SharedPreferences.Editor edit() {
		return prefs().edit();
	}

	/**
	 * Each call takes the next started activity off the queue, and gives null when none is left.
	 */
	static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Runs main-looper work that falls due within the given time.
	 */
	static void idle(long millis) {
		shadowOf(app().getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
