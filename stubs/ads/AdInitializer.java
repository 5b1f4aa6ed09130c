package ads;

import android.content.Context;

import adsinit.InitListener;
import adsinit.InitStatus;

/**
 * Stand-in for the ad SDK's initializer (no ad service is reachable here): it reports the
 * initialization as done at once.
 */
public class AdInitializer {

	public static void initialize(Context context, InitListener listener) {
		listener.onInitialized(new InitStatus());
	}
}
