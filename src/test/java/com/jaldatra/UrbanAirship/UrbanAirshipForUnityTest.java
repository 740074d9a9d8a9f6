/*
 * Checks the Urban Airship bridge through two logs. "BHVR-Urban Airship" holds the bridge's own
 * messages, and "UAirship" holds what the SDK was told. Init takes off only once, even when called
 * twice. Enabling and disabling push each pass through, and destroying the activity lands.
 */
package com.jaldatra.UrbanAirship;

import static org.junit.Assert.assertEquals;

import com.jaldatra.UnityHost;
import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrbanAirshipForUnityTest {
	@Test
	public void initTakesOffOnceThroughTheAutopilotAndDestroyLands() {
		ActivityController<ExtendedUnityPlayer> player = UnityHost.start();
		// A fresh instance keeps state from an earlier test from making even the first Init count
		// as a second initialisation.
		UrbanAirshipForUnity.instance = new UrbanAirshipForUnity();
		UrbanAirshipForUnity.instance.Init(true);
		UrbanAirshipForUnity.instance.Init(true);
		UrbanAirshipForUnity.instance.EnablePushNotification();
		UrbanAirshipForUnity.instance.DisablePushNotification();
		// Landing is logged only after destroy, which runs through the player's lifecycle
		// listeners.
		player.pause().stop().destroy();

		assertEquals(List.of("UrbanAirShip - Initialization", "Take off !!!", "UrbanAirship second initialization has been aborded",
				"PushManager.enablePush()", "PushManager.disablePush()", "UrbanAirShip - Landing"), UnityHost.logs("BHVR-Urban Airship"));
		assertEquals(List.of("takeOff com.jaldatra.extendedunityplayer, flying: true", "push enabled: true", "push enabled: false",
				"land, flying: false"), UnityHost.logs("UAirship"));
	}
}
