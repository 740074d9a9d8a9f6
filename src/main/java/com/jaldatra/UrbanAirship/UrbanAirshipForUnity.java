/*
 * Bridges the push library to Unity. Init runs once: it records the logging flag, registers for
 * player lifecycle events when the activity is an ExtendedUnityPlayer, and triggers automatic
 * take-off. Push can then be turned on or off, and destroying the player lands the library.
 */
package com.jaldatra.UrbanAirship;

import android.app.Application;
import android.util.Log;

import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;
import com.jaldatra.extendedunityplayer.IExtendedUnityPlayerListener;
import com.unity3d.player.UnityPlayer;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class UrbanAirshipForUnity implements IExtendedUnityPlayerListener
{
	public static UrbanAirshipForUnity instance = new UrbanAirshipForUnity();
	private boolean logEnabled = false;	
	private boolean initialized = false;


	/**
	 * Static entry used by Autopilot; it logs through StaticLog, ignoring logEnabled.
	 */
	public static void TakeOff(Application paramApplication)
	{
		UrbanAirshipForUnity.StaticLog("Take off !!!");
        UAirship.takeOff(paramApplication);
	}
	
	public void EnablePushNotification()
	{
		Log("PushManager.enablePush()");
		PushManager.enablePush();
	}
	
	public void DisablePushNotification()
	{
		Log("PushManager.disablePush()");
		PushManager.disablePush();
	}
	
    public void Init(boolean pLogEnabled)
    {
    	// Later calls only log and change nothing, the logging flag included.
    	if(initialized == false)
    	{
	    	initialized = true;
	    	
	    	logEnabled  = pLogEnabled;

	    	// Exact class match: an activity of a subclass of ExtendedUnityPlayer is not
	    	// registered as a listener.
	    	if (UnityPlayer.currentActivity.getClass() == ExtendedUnityPlayer.class)
	    	{
	    		((ExtendedUnityPlayer) UnityPlayer.currentActivity).AddListener(this);
	    	}		
	    	
	    	Log("UrbanAirShip - Initialization");		
	
	    	com.urbanairship.Autopilot.automaticTakeOff((Application)UnityPlayer.currentActivity.getApplicationContext());
    	}
    	else
    	{
    		Log("UrbanAirship second initialization has been aborded");	
    	}
    }

	private static void StaticLog(String pData)
	{
		Log.d("BHVR-Urban Airship", pData);
	}

	private void Log(String pData)
	{
		if (logEnabled)
		{
			StaticLog(pData);
		}
	}
	
	@Override
	public void onUnityPlayerDestroy()
	{
		Log("UrbanAirShip - Landing");
    	UAirship.land();
	}

	@Override
	public void onUnityPlayerPause()
	{
		
	}

	@Override
	public void onUnityPlayerResume()
	{
		
	}   
}
