/*
 * Tests the analytics bridge against its "DMOAnalytics" log. Events sent before InitKey are
 * refused with a message under the plugin's tag. After InitKey, events are logged, and the
 * activity's pause, resume and destroy become background, foreground and end.
 */
package com.jaldatra.dmoanalyticsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldatra.UnityHost;
import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DMOAnalyticsBridgeTest {
	@Test
	public void anEventBeforeInitKeyIsRefused() {
		UnityHost.start();
		// Clearing sharedManager makes the bridge uninitialised regardless of earlier tests, so
		// the event is refused and the SDK is told nothing.
		DMOAnalyticsBridge.sharedManager = null;
		DMOAnalyticsBridge.LogSimpleEvent("level");
		assertEquals(List.of("sharedManager is not initialized - exit Log Event now"),
				UnityHost.logs("DisneyAnalyticsBridge_Plugin_LogSimpleEvent"));
		assertEquals(List.of(), UnityHost.logs("DMOAnalytics"));
	}

	@Test
	public void initKeyLogsTheAppsLifeAndEachEvent() {
		ActivityController<ExtendedUnityPlayer> player = UnityHost.start();
		DMOAnalyticsBridge.InitKey("key", "secret", true);
		DMOAnalyticsBridge.LogSimpleEvent("level");
		// Keys and values are split on "|||" and paired by position into a JSON object, so "a|||b"
		// with "1|||2" gives {"a":"1","b":"2"}.
		DMOAnalyticsBridge.LogEvent("score", "a|||b", "1|||2");
		// Two keys with one value are refused and logged as "2:1", and no event is sent.
		DMOAnalyticsBridge.LogEvent("score", "a|||b", "1");
		player.pause().resume().pause().stop().destroy();

		// Stop produces no entry of its own. Only pause, resume and destroy show up, as
		// background, foreground and end.
		assertEquals(List.of("manager for key", "app start", "level", "score {\"a\":\"1\",\"b\":\"2\"}",
				"app background", "app foreground", "app background", "app end"), UnityHost.logs("DMOAnalytics"));
		assertTrue(UnityHost.logs("DisneyAnalyticsBridge_Plugin_LogEvent").contains(
				"Invalid parameter - keys array length != values array length : 2:1"));
	}
}
