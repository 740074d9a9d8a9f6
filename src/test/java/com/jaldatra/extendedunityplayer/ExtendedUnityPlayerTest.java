/*
 * Tests ExtendedUnityPlayer's start-up and listener list. The onCreateCall meta-data is a
 * "||"-separated list of entries, each with "::"-separated parts ending in a class and a static
 * method. onCreate calls each well-formed entry and logs an error for a malformed one, then
 * records the activity as SharedInstance. Added listeners receive pause, resume and destroy in the
 * order they were added. A duplicate add is refused, and a removed listener gets nothing.
 */
package com.jaldatra.extendedunityplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jaldatra.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtendedUnityPlayerTest {
	/**
	 * The counter is static because the meta-data can only name a static method. It is reset
	 * before each start.
	 */
	static int onCreateCalls;

	public static void onCreateCall() {
		onCreateCalls++;
	}

	@Test
	public void onCreateRunsEachCallOfTheMetaDataAndLogsAMalformedOne() {
		// The first two entries name onCreateCall in this class. The third, "jar::class", has only
		// two parts and is the malformed one.
		String call = "robolectric.properties::" + getClass().getName() + "::onCreateCall";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("onCreateCall", call + "||" + call + "||jar::class");
		onCreateCalls = 0;

		ExtendedUnityPlayer player = UnityHost.start().get();

		assertEquals(2, onCreateCalls);
		// The error for the malformed entry is the third line logged under this tag.
		assertTrue(UnityHost.logs("ExtendedUnityPlayer").get(2).startsWith("Error on handling onCreateCall meta-data"));
		assertSame(player, ExtendedUnityPlayer.SharedInstance);
	}

	@Test
	public void eachListenerGetsEachLifecycleEventOnceInOrder() {
		final List<String> events = new ArrayList<String>();
		class Recorder implements IExtendedUnityPlayerListener {
			final String name;
			Recorder(String name) { this.name = name; }
			public void onUnityPlayerPause() { events.add(name + " pause"); }
			public void onUnityPlayerResume() { events.add(name + " resume"); }
			public void onUnityPlayerDestroy() { events.add(name + " destroy"); }
		}
		ActivityController<ExtendedUnityPlayer> controller = UnityHost.start();
		Recorder first = new Recorder("first");
		Recorder removed = new Recorder("removed");
		assertTrue(controller.get().AddListener(first));
		// Adding the same listener a second time returns false and does not make it receive events
		// twice.
		assertFalse(controller.get().AddListener(first));
		controller.get().AddListener(new Recorder("second"));
		controller.get().AddListener(removed);
		assertTrue(controller.get().RemoveListener(removed));

		controller.pause().resume().pause().stop().destroy();

		// "removed" never appears, and stop produces no event. Each event reaches first before
		// second.
		assertEquals(List.of("first pause", "second pause", "first resume", "second resume",
				"first pause", "second pause", "first destroy", "second destroy"), events);
	}
}
