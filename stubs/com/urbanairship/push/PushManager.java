// Stand-in for the Urban Airship SDK's push manager: it keeps and logs whether push is enabled.
package com.urbanairship.push;

import android.util.Log;

public class PushManager {
	private static boolean pushEnabled;

	/**
	 * Only sets the flag; the SDK's enablePush also registers the device for push messages.
	 */
	public static void enablePush() {
		pushEnabled = true;
		Log.i("UAirship", "push enabled: " + pushEnabled);
	}

	public static void disablePush() {
		pushEnabled = false;
		Log.i("UAirship", "push enabled: " + pushEnabled);
	}
}
