/*
 * Gives Unity static entry points for two ad slots, banner and interstitial, each with a container
 * layout, an SDK view, a listener and a should-be-visible flag, held in arrays indexed by
 * AdType.ordinal(). Init must run first: on the UI thread it starts the SDK, lays two full-screen
 * containers over the Unity activity, builds the views and registers for player lifecycle events.
 * Show sets the flag and then, on the UI thread, sets ids, makes the slot visible and requests an
 * ad. Hide clears the flag and sets GONE. A precache callback re-shows a slot whose flag is still
 * set. Resume treats a visible interstitial as dismissed, and destroy tears the views down and
 * shuts down the SDK.
 */
package com.jaldatra.burstlybridge;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;
import com.jaldatra.extendedunityplayer.IExtendedUnityPlayerListener;
import com.burstly.lib.BurstlySdk;
import com.burstly.lib.ui.BurstlyView;
import com.unity3d.player.UnityPlayer;

public class BurstlyBridge  implements IExtendedUnityPlayerListener {

	public enum AdType {
		Banner,
		Interstitial;
    	
    	/**
    	 * The number of constants. The arrays and loops are sized by it.
    	 */
    	public static int Count() { return values().length; }
    }
    
    /**
     * One element per AdType; views and layouts stay null until the task posted by Init has run.
     */
    private BurstlyView[] m_AdView = new BurstlyView[AdType.Count()];
    private ViewGroup[] m_AdLayout = new ViewGroup[AdType.Count()];
    private BurstlyAdListener[] m_AdListener = new BurstlyAdListener[AdType.Count()];
    /**
     * Written on the caller's thread before any UI work is posted, and read by
     * OnBurstlyAdPrecached to decide whether to re-show.
     */
    private boolean[] m_AdShouldBeVisible = new boolean[AdType.Count()];
    
    /**
     * Created on the first GetInstance call and kept afterwards.
     */
    private static BurstlyBridge s_Instance = null;
    /**
     * Handed to each listener when it is built, so Init sets it before posting the task that calls
     * CreateBurstlyViews.
     */
    private static String s_SenderName;
    
    public static BurstlyBridge GetInstance() { 
    	if(s_Instance == null) {
    		s_Instance = new BurstlyBridge();
    	}
    	return s_Instance; 
    }
    
    /**
     * Returns before setup is done, since the work is posted to the UI thread.
     */
    public static void Init(String p_SenderName) {
		Log.i("BurstlyBridge", "--BurstlyActivity Init()");
    	s_SenderName = p_SenderName;
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {            
            public void run() {
        		Log.i("BurstlyBridge", "--BurstlyActivity SetupView()");
        		
        		BurstlySdk.init(UnityPlayer.currentActivity);
        		
                // The banner container is a RelativeLayout so the bottom and right alignment rules
                // in CreateBurstlyViews apply; the interstitial one is a LinearLayout. Both are
                // added as extra content views filling the activity.
                GetInstance().m_AdLayout[AdType.Banner.ordinal()] = new RelativeLayout(UnityPlayer.currentActivity);
                UnityPlayer.currentActivity.addContentView(GetInstance().m_AdLayout[AdType.Banner.ordinal()], new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                GetInstance().m_AdLayout[AdType.Interstitial.ordinal()] = new LinearLayout(UnityPlayer.currentActivity);
		        UnityPlayer.currentActivity.addContentView(GetInstance().m_AdLayout[AdType.Interstitial.ordinal()], new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                GetInstance().CreateBurstlyViews();
                // Registers the instance that the GetInstance calls above have already created.
                ExtendedUnityPlayer.SharedInstance.AddListener(s_Instance);
            }
        });
	}
    
    /**
     * Builds each slot fresh: any old view is destroyed, then a new view and listener are attached
     * to the slot's container and hidden. The banner wraps its content in the bottom-right corner;
     * the interstitial fills its container.
     */
    private void CreateBurstlyViews() {
    	if(m_AdView[AdType.Banner.ordinal()] != null) {
    		DestroyAd(AdType.Banner);
    	}
    	m_AdView[AdType.Banner.ordinal()] = new BurstlyView(UnityPlayer.currentActivity);
    	m_AdListener[AdType.Banner.ordinal()] = new BurstlyAdListener(s_SenderName, AdType.Banner);
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        m_AdLayout[AdType.Banner.ordinal()].addView(m_AdView[AdType.Banner.ordinal()], adLayoutParams);
        m_AdView[AdType.Banner.ordinal()].setBurstlyAdListener(m_AdListener[AdType.Banner.ordinal()]);
        m_AdView[AdType.Banner.ordinal()].setBurstlyViewId("bannerBurstlyView");
        // Hidden until ShowAd makes it visible.
        SetAdVisiblity(AdType.Banner, View.GONE);
        
    	if(m_AdView[AdType.Interstitial.ordinal()] != null) {
    		DestroyAd(AdType.Interstitial);
    	}
    	m_AdView[AdType.Interstitial.ordinal()] = new BurstlyView(UnityPlayer.currentActivity);
    	m_AdListener[AdType.Interstitial.ordinal()] = new BurstlyAdListener(s_SenderName, AdType.Interstitial);
        m_AdLayout[AdType.Interstitial.ordinal()].addView(m_AdView[AdType.Interstitial.ordinal()], new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        m_AdView[AdType.Interstitial.ordinal()].setBurstlyAdListener(m_AdListener[AdType.Interstitial.ordinal()]);
        m_AdView[AdType.Interstitial.ordinal()].setBurstlyViewId("interstitialBurstlyView"); 
        SetAdVisiblity(AdType.Interstitial, View.GONE);
    }
    
    /**
     * Removes the view from its container before destroying it, then nulls the slot so later null
     * checks skip it; the layout and listener are kept. Does nothing if the slot is already empty.
     */
    private void DestroyAd(AdType p_AdType) {
    	if(m_AdView[p_AdType.ordinal()] != null) {
    		m_AdLayout[p_AdType.ordinal()].removeView(m_AdView[p_AdType.ordinal()]);	
            m_AdView[p_AdType.ordinal()].destroy();
            m_AdView[p_AdType.ordinal()] = null;
        }
    }
    
	/**
	 * 0 resets each view to the SDK default; any other value is passed through, so
	 * SetSessionLife(30) calls setDefaultSessionLife(30) on both views. Slots without a view are
	 * skipped.
	 */
	public static void SetSessionLife(final int p_SessionLife) {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {            
            public void run() {
            	for(int i = 0; i < AdType.Count(); i++) {
            		if(GetInstance().m_AdView[i] != null) {
            			if(p_SessionLife == 0) {
                			GetInstance().m_AdView[i].resetDefaultSessionLife();	
                		}
                		else {
                			GetInstance().m_AdView[i].setDefaultSessionLife(p_SessionLife);
                		}
            		}
            	}
            }
        });
    }
	
	/**
	 * Only the interstitial view is precached; the result arrives through the listener's
	 * didPrecacheAd, which leads to OnBurstlyAdPrecached.
	 */
	public static void PrecacheAd () {
		Log.i("BurstlyBridge", "--BurstlyActivity PrecacheAd()");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GetInstance().m_AdView[AdType.Interstitial.ordinal()].precacheAd();
			}
		});
	}
    
	public static void ShowAdBanner (String p_PublisherId, String p_ZoneId) {
		// -1 makes ShowAd leave the session life unchanged, because only values of 0 or more are
		// applied.
		ShowAdBanner(p_PublisherId, p_ZoneId, -1);
	}

	public static void ShowAdBanner (String p_PublisherId, String p_ZoneId, int secondsUntilRefresh) {
		Log.i("BurstlyBridge", "--BurstlyActivity ShowAdBanner()");
		GetInstance().ShowAd(AdType.Banner, p_PublisherId, p_ZoneId, secondsUntilRefresh);
	}

	public static void ShowAdInterstitial (String p_PublisherId, String p_ZoneId) {
		Log.i("BurstlyBridge", "--BurstlyActivity ShowAdInterstitial()");
		GetInstance().ShowAd(AdType.Interstitial, p_PublisherId, p_ZoneId);
	}
    
	private void ShowAd(final AdType p_AdType, final String p_PublisherId, final String p_ZoneId) {
		ShowAd(p_AdType, p_PublisherId, p_ZoneId, -1);
	}

	/**
	 * The flag is set at once, before the UI task runs, so a precache callback that arrives later
	 * sees the slot as wanted.
	 */
	private void ShowAd(final AdType p_AdType, final String p_PublisherId, final String p_ZoneId, final int secondsUntilRefresh) {
		Log.i("BurstlyBridge", "--BurstlyActivity ShowAd()");
		m_AdShouldBeVisible[p_AdType.ordinal()] = true;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_AdView[p_AdType.ordinal()].setPublisherId(p_PublisherId);
				m_AdView[p_AdType.ordinal()].setZoneId(p_ZoneId);
				m_AdListener[p_AdType.ordinal()].SetZoneId(p_ZoneId);
				SetAdVisiblity(p_AdType, View.VISIBLE);

				// Only the banner is unpaused and gets the refresh time: 0 passes the check and is
				// applied, while -1 is skipped. Both types then go on to the same request call.
				if (p_AdType == AdType.Banner) {
					m_AdView[p_AdType.ordinal()].setPaused(false);
					if (secondsUntilRefresh >= 0) {
						m_AdView[p_AdType.ordinal()].setDefaultSessionLife(secondsUntilRefresh);
					}
					m_AdView[p_AdType.ordinal()].onShowActivity();
				}
				m_AdView[p_AdType.ordinal()].sendRequestForAd(4000);
			}
		});
	}
    
    public static void HideAdBanner () {
    	Log.i("BurstlyBridge", "--BurstlyActivity HideAdBanner()");
    	GetInstance().HideAd(AdType.Banner);
    }
    
    public static void HideAdInterstitial() {
    	Log.i("BurstlyBridge", "--BurstlyActivity HideAdInterstitial()");
    	GetInstance().HideAd(AdType.Interstitial);
    }
    
    /**
     * Public because the listener calls it when a full-screen ad is dismissed. Clearing the flag
     * first stops a later precache callback from showing the slot again.
     */
    public void HideAd(final AdType p_AdType) {
    	Log.i("BurstlyBridge", "--BurstlyActivity HideAd()");
    	m_AdShouldBeVisible[p_AdType.ordinal()] = false;
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
            	SetAdVisiblity(p_AdType, View.GONE);
            }
        });
    }
	
	/**
	 * runOnUiThread runs the task at once when called on the UI thread, so inside ShowAd's task
	 * the change is immediate. Both container and view are changed because the containers fill the
	 * screen.
	 */
	public void SetAdVisiblity(final AdType p_AdType, final int p_Visiblity) {
		Log.i("BurstlyBridge", "--BurstlyActivity SetAdVisibility(" + p_AdType.toString() + ", " + p_Visiblity + ")");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
			public void run() {
            	m_AdLayout[p_AdType.ordinal()].setVisibility(p_Visiblity);
               	m_AdView[p_AdType.ordinal()].setVisibility(p_Visiblity);     
            }
        });
	}
	
	/**
	 * Runs on whatever thread delivers the SDK callback. It acts only while the slot is flagged,
	 * meaning it was shown and not hidden since, and then makes the slot visible and requests
	 * again without a timeout argument.
	 */
	public void OnBurstlyAdPrecached(final AdType p_AdType) {
		if(m_AdShouldBeVisible[p_AdType.ordinal()] == true) {
			SetAdVisiblity(p_AdType, View.VISIBLE);
			m_AdView[p_AdType.ordinal()].sendRequestForAd();
		}
	}

	@Override
	public void onUnityPlayerPause() {
		Log.i("BurstlyBridge", "onUnityPlayerPause");
	}

	/**
	 * A visible interstitial is treated as dismissed: it is hidden and the dismiss callback is
	 * replayed, so Unity gets the unmute and dismissed messages. The replayed callback calls
	 * HideAd once more.
	 */
	@Override
	public void onUnityPlayerResume() {
		Log.i("BurstlyBridge", "onUnityPlayerResume");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
			public void run() {
            	if(m_AdView[AdType.Interstitial.ordinal()] != null && m_AdView[AdType.Interstitial.ordinal()].getVisibility() == View.VISIBLE) {
    				HideAdInterstitial();
    				m_AdListener[AdType.Interstitial.ordinal()].adNetworkDismissFullScreen("");
            	}
            }
        });
	}

	/**
	 * Destroys each slot's view in AdType order, matching the array indexes, then shuts the SDK
	 * down.
	 */
	@Override
	public void onUnityPlayerDestroy() {
		Log.i("BurstlyBridge", "onUnityPlayerDestroy");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
            	for(int i = 0; i < AdType.Count(); i++) {
            		GetInstance().DestroyAd(AdType.values()[i]);
            	}
            	BurstlySdk.shutdown(UnityPlayer.currentActivity);
            }
		});
	}

}
