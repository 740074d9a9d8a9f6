/*
 * Checks that Init passes Crittercism the application context, logged by package name, and the app
 * id in a single call.
 */
package com.jaldatra.crittersismbridge;

import static org.junit.Assert.assertEquals;

import com.jaldatra.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrittersismBridgeTest {
	@Test
	public void initGivesCrittercismTheContextAndId() {
		UnityHost.start();
		CrittersismBridge.Init("app-id");
		assertEquals(List.of("init com.jaldatra.extendedunityplayer app-id"), UnityHost.logs("Crittercism"));
	}
}
