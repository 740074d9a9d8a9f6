// Stand-in for the Burstly ad SDK's ad view: a plain View that keeps what it is given and logs each
// request under the tag "Burstly". It serves no ad and sends no event by itself.
package com.burstly.lib.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class BurstlyView extends View {
	private String viewId;
	private String publisherId;
	private String zoneId;

	public BurstlyView(Context context) {
		super(context);
	}

	private void log(String event) {
		Log.i("Burstly", viewId + " " + event);
	}

	/**
	 * Burstly's view keeps this listener and reports ad events to it; here the listener is
	 * dropped, so none of its methods can be reached through the view.
	 */
	public void setBurstlyAdListener(IBurstlyAdListener listener) {
	}

	public void setBurstlyViewId(String id) {
		viewId = id;
	}

	public void setPublisherId(String id) {
		publisherId = id;
	}

	public void setZoneId(String id) {
		zoneId = id;
	}

	public void setPaused(boolean paused) {
		log("paused " + paused);
	}

	public void setDefaultSessionLife(int seconds) {
		log("session life " + seconds);
	}

	public void resetDefaultSessionLife() {
		log("session life reset");
	}

	public void onShowActivity() {
		log("shown");
	}

	public void precacheAd() {
		log("precache");
	}

	public void sendRequestForAd() {
		log("request " + publisherId + "/" + zoneId);
	}

	public void sendRequestForAd(int timeout) {
		sendRequestForAd();
	}

	public void destroy() {
		log("destroyed");
	}
}
