// Stand-in for the Crittercism crash-report SDK: it logs its initialisation.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {
	/**
	 * Crittercism's init sets up crash reporting for the app; this only logs, so no crash is ever
	 * caught or reported.
	 */
	public static void init(Context context, String appId) {
		Log.i("Crittercism", "init " + context.getPackageName() + " " + appId);
	}
}
