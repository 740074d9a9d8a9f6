/*
 * Runs under Robolectric to check that ReferralStoreBridge.OpenMoreGames, called after UnityHost
 * starts a player, launches DMNReferralStoreActivity from that player.
 */
package com.jaldatra.referralstorebridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jaldatra.UnityHost;
import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferralStoreBridgeTest {
	@Test
	public void openMoreGamesStartsTheReferralStore() {
		ExtendedUnityPlayer player = UnityHost.start().get();
		ReferralStoreBridge.OpenMoreGames();
		// getNextStartedActivity removes and returns the earliest intent the player started; if
		// none was started it gives null, and the test fails with a NullPointerException.
		assertEquals(DMNReferralStoreActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}
}
