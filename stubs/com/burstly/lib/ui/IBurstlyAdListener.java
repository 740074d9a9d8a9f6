// Stand-in for the Burstly ad SDK's listener of ad events. The stand-in SDK sends none by itself.
package com.burstly.lib.ui;

public interface IBurstlyAdListener {
	void viewDidChangeSize(AdSize oldSize, AdSize newSize);
	void onHide();
	void onShow();
	void onExpand(boolean isFullscreen);
	void onCollapse();
	void failedToLoad(String message);
	void didLoad(String message, boolean isInterstitial);
	void didPrecacheAd(String network);
	void startRequestToServer();
	void finishRequestToServer();
	void attemptingToLoad(String network);
	void adNetworkWasClicked(String network);
	void requestThrottled(int delay);
	void failedToDisplayAds();
	void adNetworkDismissFullScreen(String network);
	void adNetworkPresentFullScreen(String network);
}
