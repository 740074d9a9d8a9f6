/*
 * Helpers shared by the bridge tests. start() builds the player activity and drives it through its
 * launch lifecycle. logs() turns Robolectric's captured log for a tag into a list of message
 * strings. awaitMessage() repeatedly idles the main looper so that work posted from background
 * threads gets to run before the log is searched. Messages sent to Unity appear under the tag
 * "Unity".
 */
package com.jaldatra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the player as Android would and reads back what Unity and the stand-ins were told. */
public class UnityHost {
	public static ActivityController<ExtendedUnityPlayer> start() {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// bridges that need a started player can be called right away.
		return Robolectric.buildActivity(ExtendedUnityPlayer.class).setup();
	}

	/** The messages logged under a tag, in order: "object.method(data)" for the tag "Unity". */
	public static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Runs the main looper until Unity is sent a message that starts with the given text. */
	public static String awaitMessage(String start) throws InterruptedException {
		// The loop is capped at 1000 rounds with a 10 ms sleep each, about ten seconds plus idle
		// time. After that, fail lists every Unity message received.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The whole log is searched on every round, so a matching message sent before this
			// call returns at once.
			for (String message : logs("Unity")) {
				if (message.startsWith(start)) {
					return message;
				}
			}
			Thread.sleep(10);
		}
		fail("Unity was not sent " + start + ": " + logs("Unity"));
		// This line is never reached because fail throws. The return only satisfies the compiler.
		return null;
	}
}
