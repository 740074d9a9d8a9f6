// Stand-in for the Urban Airship SDK: it keeps and logs whether it has taken off.
package com.urbanairship;

import android.app.Application;
import android.util.Log;

public class UAirship {
	private static boolean flying;

	/**
	 * Only sets the flag; the Urban Airship SDK's takeOff also loads the app's Airship
	 * configuration and starts the SDK.
	 */
	public static void takeOff(Application application) {
		flying = true;
		Log.i("UAirship", "takeOff " + application.getPackageName() + ", flying: " + flying);
	}

	public static void land() {
		flying = false;
		Log.i("UAirship", "land, flying: " + flying);
	}
}
