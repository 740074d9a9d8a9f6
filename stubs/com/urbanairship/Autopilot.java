// Stand-in for the Urban Airship SDK's Autopilot: automaticTakeOff creates the Autopilot class that
// the application's meta-data "com.urbanairship.autopilot" names and runs its execute.
package com.urbanairship;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class Autopilot {
	public abstract void execute(Application application);

	public static void automaticTakeOff(Application application) {
		try {
			String name = application.getPackageManager()
					.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("com.urbanairship.autopilot");
			((Autopilot) Class.forName(name).getDeclaredConstructor().newInstance()).execute(application);
		} catch (Exception e) {
			Log.e("UAirship", "No autopilot to take off: " + e);
		}
	}
}
