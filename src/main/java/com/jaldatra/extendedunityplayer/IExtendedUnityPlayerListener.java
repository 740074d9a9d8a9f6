/*
 * Interface for objects that follow the player's lifecycle. An added listener gets each event
 * once, in the order listeners were added, and a removed one gets none.
 */
package com.jaldatra.extendedunityplayer;

/**
 * Implemented by the bridges that follow the player's lifecycle. ExtendedUnityPlayer calls each
 * registered listener after its own onPause, onResume and onDestroy.
 */
public interface IExtendedUnityPlayerListener {
	void onUnityPlayerPause();

	void onUnityPlayerResume();

	void onUnityPlayerDestroy();
}
