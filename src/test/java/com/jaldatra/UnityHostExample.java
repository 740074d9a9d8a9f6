/*
 * Runs every bridge once in an order a game might use, printing all log output rather than
 * asserting on it. The test fails only if a call throws, if a started activity is missing, or if
 * awaitMessage times out. The movie is skipped with a tap, the ad, analytics and push bridges are
 * called in turn, and AMPS checks for updates. AMPS downloads only if the check reports success,
 * waiting for the global finish. Finally the activity runs through pause, resume, pause, stop and
 * destroy, so every lifecycle listener fires.
 */
package com.jaldatra;

import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatra.BhvrMoviePlayerAndroid.MoviePlayerForUnity;
import com.jaldatra.UrbanAirship.UrbanAirshipForUnity;
import com.jaldatra.ampsbridge.AmpsBridgeForUnity;
import com.jaldatra.androidsettings.AndroidSettings;
import com.jaldatra.burstlybridge.BurstlyBridge;
import com.jaldatra.comscorebridge.ComScoreBridge;
import com.jaldatra.crittersismbridge.CrittersismBridge;
import com.jaldatra.dmoanalyticsbridge.DMOAnalyticsBridge;
import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;
import com.jaldatra.referralstorebridge.ReferralStoreBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Does Unity's part: Android (Robolectric) starts ExtendedUnityPlayer, then the game's scripts call
 * each bridge. Every log line, and so every message Unity receives (tag "Unity"), is printed. The
 * AMPS content server is the folder that the setting ampslib.server names.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		// Sends Robolectric's captured log to standard output, which is how this run shows what
		// Unity was told.
		ShadowLog.stream = System.out;
		ActivityController<ExtendedUnityPlayer> player = UnityHost.start();
		ExtendedUnityPlayer activity = player.get();

		AndroidSettings settings = new AndroidSettings();
		System.out.println("auto-rotate: " + settings.isAutoRotateOn() + ", orientation: " + settings.getScreenOrientation());

		MoviePlayerForUnity.instance.Init(true, true, false, false);
		File movie = new File(activity.getFilesDir(), "intro.mp4");
		// The file is empty because the movie player is only given its path.
		movie.createNewFile();
		MoviePlayerForUnity.instance.PlayMovie(movie.getPath());
		// the player taps the screen to skip the movie
		ViewGroup content = activity.findViewById(android.R.id.content);
		// At this point the movie overlay is still the last child of the content view, since the
		// later bridges that add views are initialised after this line.
		View video = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		// A DOWN then UP at the same point is enough to skip, because Init's second argument, skip
		// on click, is true.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));

		UrbanAirshipForUnity.instance.Init(true);
		UrbanAirshipForUnity.instance.EnablePushNotification();

		BurstlyBridge.Init("AdManager");
		BurstlyBridge.ShowAdBanner("publisher", "banner-zone", 30);
		BurstlyBridge.PrecacheAd();
		BurstlyBridge.ShowAdInterstitial("publisher", "interstitial-zone");
		BurstlyBridge.HideAdBanner();

		ComScoreBridge.Init("publisher-secret", "client-id");
		CrittersismBridge.Init("crittercism-app-id");
		DMOAnalyticsBridge.InitKey("analytics-key", "analytics-secret", true);
		DMOAnalyticsBridge.LogSimpleEvent("game_start");
		DMOAnalyticsBridge.LogEvent("level_end", "level|||score", "1|||4200");

		// the device's free space, which the AMPS bridge checks before each download
		ShadowStatFs.registerStats(new File(activity.getFilesDir(), "files"), 100000, 100000, 100000);
		AmpsBridgeForUnity.instance.AmpsManager_Init("AmpsWrapperSingleton", true, "Game", "en", "hd", "1.0", "phone", "large");
		System.out.println("network reachable: " + AmpsBridgeForUnity.instance.IsNetworkReachable(activity));
		AmpsBridgeForUnity.instance.AmpsManager_CheckForUpdates(false);
		// The check's result arrives on another thread, so this waits for the message. Files are
		// downloaded only when it reports success, followed by a second wait for the global
		// finish.
		if (UnityHost.awaitMessage("AmpsWrapperSingleton.AmpsCheckForUpdate").contains("Succeed")) {
			AmpsBridgeForUnity.instance.AmpsManager_DownloadFiles();
			UnityHost.awaitMessage("AmpsWrapperSingleton.AmpsGlobalDownloadDidFinish");
		}

		ReferralStoreBridge.OpenMoreGames();
		// OpenMoreGames starts an activity, and this prints its class. If nothing was started,
		// getComponent is called on null and the run fails.
		System.out.println("started: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		player.pause().resume().pause().stop().destroy();
	}
}
