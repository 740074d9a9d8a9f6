/*
 * Receives ad SDK callbacks for one ad slot, banner or interstitial, and forwards load failure,
 * precache, display failure and full-screen present/dismiss to Unity through UnitySendMessage.
 * Each message goes to the game object named by the sender name, with the current zone id as
 * payload; the message name depends on the slot type. Full-screen present and dismiss also send
 * MuteMsg to the object named "Audio Manager", and dismiss hides the slot through the bridge
 * singleton. The other callbacks only log.
 */
package com.jaldatra.burstlybridge;

import android.util.Log;

import com.jaldatra.burstlybridge.BurstlyBridge.AdType;
import com.burstly.lib.ui.AdSize;
import com.burstly.lib.ui.IBurstlyAdListener;
import com.unity3d.player.UnityPlayer;

public class BurstlyAdListener implements IBurstlyAdListener {

	/**
	 * Unity game object that receives every per-slot message.
	 */
	private String m_SenderName;
    /**
     * Stays null until SetZoneId runs, so any callback before that sends a null payload.
     */
    private String m_CurrentZoneId;
    /**
     * Picks between the Banner* and Interstitial* message names in every forwarding callback.
     */
    private AdType m_AdType;
	
	public BurstlyAdListener(String p_SenderName, AdType p_AdType) {
		m_SenderName = p_SenderName;
        m_AdType = p_AdType;
    }
    
	/**
	 * The bridge calls this on each ShowAd, before it sends the request, so the later callbacks
	 * report the zone that was asked for.
	 */
	public void SetZoneId(String p_ZoneId) {
        m_CurrentZoneId = p_ZoneId;
    }
    
	@Override
	public void viewDidChangeSize(AdSize oldSize, AdSize newSize) {
		Log.i("BurstlyAdListener", "viewDidChangeSize");
	}
	
	@Override
	public void onHide() {
		Log.i("BurstlyAdListener", "onHide");
	}
	
	@Override
	public void onShow() {
		Log.i("BurstlyAdListener", "onShow");
	}
	
	@Override
	public void onExpand(boolean isFullscreen) {
		Log.i("BurstlyAdListener", "onExpand");
	}
	
	@Override
	public void onCollapse() {
		Log.i("BurstlyAdListener", "onCollapse");
	}
	
	@Override
	public void failedToLoad(String p_Message) {
		Log.i("BurstlyAdListener", "failedToLoad");
		// Any type other than Banner takes the interstitial branch.
		if(m_AdType == AdType.Banner) {
			UnityPlayer.UnitySendMessage(m_SenderName, "BannerAdLoadFailedMsg", m_CurrentZoneId);
		} else {
			UnityPlayer.UnitySendMessage(m_SenderName, "InterstitialAdLoadFailedMsg", m_CurrentZoneId);
		}
	}
	
	@Override
	public void didLoad(String p_Message, boolean isInterstitial) {
		Log.i("BurstlyAdListener", "didLoad");
	}
	
	@Override
	public void didPrecacheAd(String network) {
		Log.i("BurstlyAdListener", "didPrecacheAd");
		// The bridge is told first so it can make the slot visible and request again if the slot
		// should still be shown, before Unity hears of the precache.
		BurstlyBridge.GetInstance().OnBurstlyAdPrecached(m_AdType);
		if(m_AdType == AdType.Banner) {
			UnityPlayer.UnitySendMessage(m_SenderName, "BannerAdPrecachedMsg", m_CurrentZoneId);
		} else {
			UnityPlayer.UnitySendMessage(m_SenderName, "InterstitialAdPrecachedMsg", m_CurrentZoneId);
		}
	}
	
	@Override
	public void startRequestToServer() {
		Log.i("BurstlyAdListener", "startRequestToServer");
	}
	
	@Override
	public void finishRequestToServer() {
		Log.i("BurstlyAdListener", "finishRequestToServer");
	}
	
	@Override
	public void attemptingToLoad(String network) {
		Log.i("BurstlyAdListener", "attemptingToLoad");
	}
	
	@Override
	public void adNetworkWasClicked(String network) {
		Log.i("BurstlyAdListener", "adNetworkWasClicked");
	}
	
	@Override
	public void requestThrottled(int delay) {
		Log.i("BurstlyAdListener", "requestThrottled");
	}
	
	@Override
	public void failedToDisplayAds() {
		Log.i("BurstlyAdListener", "failedToDisplayAds");
		if(m_AdType == AdType.Banner) {
			UnityPlayer.UnitySendMessage(m_SenderName, "FailedToDisplayBannerAdMsg", m_CurrentZoneId);
		} else {
			UnityPlayer.UnitySendMessage(m_SenderName, "FailedToDisplayInterstitialAdMsg", m_CurrentZoneId);
		}
	}
	
	@Override
	public void adNetworkDismissFullScreen(String network) {
		Log.i("BurstlyAdListener", "adNetworkDismissFullScreen");
		// Clears the slot's should-be-visible flag and sets it GONE; the "false" mute message then
		// restores audio muted on present.
		BurstlyBridge.GetInstance().HideAd(m_AdType);
		UnityPlayer.UnitySendMessage("Audio Manager", "MuteMsg", "false");
		if(m_AdType == AdType.Banner) {
			UnityPlayer.UnitySendMessage(m_SenderName, "BannerAdDismissedMsg", m_CurrentZoneId);
		} else {
			UnityPlayer.UnitySendMessage(m_SenderName, "InterstitialAdDismissedMsg", m_CurrentZoneId);
		}
	}
	
	@Override
	public void adNetworkPresentFullScreen(String network) {
		Log.i("BurstlyAdListener", "adNetworkPresentFullScreen");
		// Mutes game audio while the full-screen ad covers the game; paired with the unmute on
		// dismiss.
		UnityPlayer.UnitySendMessage("Audio Manager", "MuteMsg", "true");
		if(m_AdType == AdType.Banner) {
			UnityPlayer.UnitySendMessage(m_SenderName, "BannerAdPresentedMsg", m_CurrentZoneId);
		} else {
			UnityPlayer.UnitySendMessage(m_SenderName, "InterstitialAdPresentedMsg", m_CurrentZoneId);
		}
	}
}
