// Stand-in for the Burstly ad SDK (an ad service, not rebuilt here): it only logs its start and end.
package com.burstly.lib;

import android.content.Context;
import android.util.Log;

public class BurstlySdk {
	public static void init(Context context) {
		Log.i("Burstly", "sdk init");
	}

	public static void shutdown(Context context) {
		Log.i("Burstly", "sdk shutdown");
	}
}
