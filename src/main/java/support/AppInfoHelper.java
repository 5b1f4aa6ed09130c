package support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

/**
 * Shows the installed version of the app and opens its page in the store.
 */
public class AppInfoHelper {

	/**
	 * Fills the view with the installed versionName. If the package lookup fails, the text view
	 * keeps whatever it showed before.
	 */
	public void showVersion(Context context, TextView textView) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			textView.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	// An empty package name opens this app's own page. The flag changes nothing here.
	public void openStore(Activity activity, String packageName, boolean flag) {
		// packageName must not be null, because isEmpty() on null throws a NullPointerException.
		if (packageName.isEmpty()) {
			packageName = activity.getPackageName();
		}
		// The market scheme is handed to whatever activity on the device handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		activity.startActivity(intent);
	}
}
