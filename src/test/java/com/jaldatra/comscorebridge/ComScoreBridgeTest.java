/*
 * Checks that Init hands comScore the client id, then the secret, then the application context,
 * whose package name is logged, and only after that starts it.
 */
package com.jaldatra.comscorebridge;

import static org.junit.Assert.assertEquals;

import com.jaldatra.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComScoreBridgeTest {
	@Test
	public void initGivesComScoreTheClientSecretAndContextThenStarts() {
		UnityHost.start();
		ComScoreBridge.Init("secret", "client");
		assertEquals(List.of("client id client", "secret secret", "app context com.jaldatra.extendedunityplayer", "started"),
				UnityHost.logs("comScore"));
	}
}
