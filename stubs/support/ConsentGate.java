package support;

import android.content.Context;

/**
 * Stand-in for the consent SDK's gate (no consent service is reachable here): mode 1, so the
 * app's consent check runs; 0 would skip it.
 */
public class ConsentGate {

	public static int getMode(Context context) {
		return 1;
	}
}
