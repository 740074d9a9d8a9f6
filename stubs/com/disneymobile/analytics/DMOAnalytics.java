// Stand-in for Disney's analytics SDK: the constructor makes the shared manager, and each event is
// logged with its context under the tag "DMOAnalytics".
package com.disneymobile.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class DMOAnalytics {
	private static DMOAnalytics sharedManager;

	public DMOAnalytics(Context context, String appKey, String appSecret) {
		sharedManager = this;
		Log.i("DMOAnalytics", "manager for " + appKey);
	}

	public static DMOAnalytics sharedAnalyticsManager() {
		return sharedManager;
	}

	public void setDebugLogging(boolean enabled) {
	}

	public void setRestrictedTracking(boolean restricted) {
	}

	public void logAnalyticsEvent(String event) {
		Log.i("DMOAnalytics", event);
	}

	public void logAnalyticsEventWithContext(String event, JSONObject context) {
		Log.i("DMOAnalytics", event + " " + context);
	}

	public void logAnalyticsEventAppStart() {
		logAnalyticsEvent("app start");
	}

	public void logAnalyticsEventAppBackground() {
		logAnalyticsEvent("app background");
	}

	public void logAnalyticsEventAppForeground() {
		logAnalyticsEvent("app foreground");
	}

	public void logAnalyticsEventAppEnd() {
		logAnalyticsEvent("app end");
	}
}
