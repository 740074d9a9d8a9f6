// Stand-in for the comScore analytics SDK: it logs what it is given under the tag "comScore".
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public class comScore {
	public static void setCustomerC2(String clientId) {
		Log.i("comScore", "client id " + clientId);
	}

	public static void setPublisherSecret(String secret) {
		Log.i("comScore", "secret " + secret);
	}

	public static void setAppContext(Context context) {
		Log.i("comScore", "app context " + context.getPackageName());
	}

	public static void Start() {
		Log.i("comScore", "started");
	}
}
