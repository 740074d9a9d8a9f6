/*
 * Tests BurstlyBridge's static API against the running activity. Init adds two layouts to the
 * content view, the banner's second to last and the interstitial's last, each holding its ad view
 * as the first child. SDK calls are read from the "Burstly" log, counted only from after setup,
 * and ad events reach Unity as messages named for the listener's ad type and zone. Full-screen
 * events also send a mute or unmute to "Audio Manager".
 */
package com.jaldatra.burstlybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaldatra.UnityHost;
import com.jaldatra.burstlybridge.BurstlyBridge.AdType;
import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BurstlyBridgeTest {
	private ActivityController<ExtendedUnityPlayer> player;
	private ViewGroup bannerLayout;
	private ViewGroup interstitialLayout;
	private View banner;
	private View interstitial;
	private int sdkLinesBefore;

	@Before
	public void init() {
		player = UnityHost.start();
		ViewGroup content = player.get().findViewById(android.R.id.content);
		BurstlyBridge.Init("Ads");
		// The interstitial is hidden before sdkLinesBefore is taken, so the SDK lines from this
		// call are not counted by sdkCalls.
		BurstlyBridge.HideAdInterstitial();
		// This relies on Init adding exactly these two layouts as the last children, banner first.
		bannerLayout = (ViewGroup) content.getChildAt(content.getChildCount() - 2);
		interstitialLayout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		banner = bannerLayout.getChildAt(0);
		interstitial = interstitialLayout.getChildAt(0);
		sdkLinesBefore = UnityHost.logs("Burstly").size();
	}

	/** What the SDK was told since Init. */
	private List<String> sdkCalls() {
		List<String> sdk = UnityHost.logs("Burstly");
		return sdk.subList(sdkLinesBefore, sdk.size());
	}

	@Test
	public void initAddsHiddenViewsAndDestroyShutsTheSdkDown() {
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		// The banner is anchored to the parent's bottom-right corner.
		assertEquals(RelativeLayout.TRUE, place.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, place.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, interstitialLayout.getVisibility());
		player.pause().stop().destroy();
		assertEquals(List.of("bannerBurstlyView destroyed", "interstitialBurstlyView destroyed", "sdk shutdown"), sdkCalls());
	}

	@Test
	public void showRequestsAnAdAndHideHidesIt() {
		BurstlyBridge.ShowAdBanner("pub", "bottom");
		assertEquals(View.VISIBLE, bannerLayout.getVisibility());
		assertEquals(View.VISIBLE, banner.getVisibility());
		BurstlyBridge.ShowAdBanner("pub", "bottom", 30);
		BurstlyBridge.ShowAdInterstitial("pub", "full");
		assertEquals(View.VISIBLE, interstitial.getVisibility());
		BurstlyBridge.HideAdBanner();
		BurstlyBridge.HideAdInterstitial();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, interstitial.getVisibility());
		BurstlyBridge.SetSessionLife(0);
		BurstlyBridge.SetSessionLife(45);

		// The plain ShowAdBanner logs paused, shown, then request. The overload with 30 also sets
		// session life before showing. SetSessionLife(0) resets both views, while 45 sets 45 on
		// both.
		assertEquals(List.of("bannerBurstlyView paused false", "bannerBurstlyView shown", "bannerBurstlyView request pub/bottom",
				"bannerBurstlyView paused false", "bannerBurstlyView session life 30", "bannerBurstlyView shown",
				"bannerBurstlyView request pub/bottom", "interstitialBurstlyView request pub/full",
				"bannerBurstlyView session life reset", "interstitialBurstlyView session life reset",
				"bannerBurstlyView session life 45", "interstitialBurstlyView session life 45"), sdkCalls());
	}

	@Test
	public void aPrecachedInterstitialIsShownOnlyWhenAskedFor() {
		// The listener is built directly, and SetZoneId supplies the zone that its Unity messages
		// carry.
		BurstlyAdListener listener = new BurstlyAdListener("Ads", AdType.Interstitial);
		listener.SetZoneId("full");
		BurstlyBridge.PrecacheAd();
		// A precache before any ShowAdInterstitial only tells Unity, and the interstitial stays
		// hidden.
		listener.didPrecacheAd("network");
		assertEquals(View.GONE, interstitial.getVisibility());

		BurstlyBridge.ShowAdInterstitial("pub", "full");
		// Hiding the view again makes the next assert reflect only what didPrecacheAd does. That
		// call shows the view and issues the second request, reusing the publisher and zone from
		// ShowAdInterstitial.
		interstitial.setVisibility(View.GONE);
		listener.didPrecacheAd("network");
		assertEquals(View.VISIBLE, interstitial.getVisibility());
		assertEquals(List.of("interstitialBurstlyView precache", "interstitialBurstlyView request pub/full",
				"interstitialBurstlyView request pub/full"), sdkCalls());
		assertEquals(List.of("Ads.InterstitialAdPrecachedMsg(full)", "Ads.InterstitialAdPrecachedMsg(full)"), UnityHost.logs("Unity"));
	}

	@Test
	public void adEventsReachUnityAsTheBannersOrTheInterstitialsMessages() {
		BurstlyAdListener bannerListener = new BurstlyAdListener("Ads", AdType.Banner);
		bannerListener.SetZoneId("bottom");
		bannerListener.failedToLoad("no fill");
		bannerListener.failedToDisplayAds();
		// Presenting full screen mutes the Audio Manager before the presented message, and
		// dismissing unmutes it before the dismissed message.
		bannerListener.adNetworkPresentFullScreen("network");
		bannerListener.adNetworkDismissFullScreen("network");
		BurstlyAdListener interstitialListener = new BurstlyAdListener("Ads", AdType.Interstitial);
		interstitialListener.SetZoneId("full");
		interstitialListener.failedToLoad("no fill");
		interstitialListener.failedToDisplayAds();
		interstitialListener.adNetworkPresentFullScreen("network");

		assertEquals(List.of("Ads.BannerAdLoadFailedMsg(bottom)", "Ads.FailedToDisplayBannerAdMsg(bottom)",
				"Audio Manager.MuteMsg(true)", "Ads.BannerAdPresentedMsg(bottom)",
				"Audio Manager.MuteMsg(false)", "Ads.BannerAdDismissedMsg(bottom)",
				"Ads.InterstitialAdLoadFailedMsg(full)", "Ads.FailedToDisplayInterstitialAdMsg(full)",
				"Audio Manager.MuteMsg(true)", "Ads.InterstitialAdPresentedMsg(full)"), UnityHost.logs("Unity"));
	}

	@Test
	public void aResumeWithTheInterstitialShowingDismissesIt() {
		BurstlyBridge.ShowAdInterstitial("pub", "full");
		// Resuming while the interstitial is showing hides it and sends Unity an unmute and a
		// dismissal, in that order.
		player.pause().resume();
		assertEquals(View.GONE, interstitial.getVisibility());
		assertEquals(List.of("Audio Manager.MuteMsg(false)", "Ads.InterstitialAdDismissedMsg(full)"), UnityHost.logs("Unity"));
	}
}
