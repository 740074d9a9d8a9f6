/*
 * Hands Crittercism the application context of ExtendedUnityPlayer.SharedInstance and the given
 * app id on the current activity's UI thread, so Init must be called after that activity's
 * onCreate has set SharedInstance.
 */
package com.jaldatra.crittersismbridge;

import android.util.Log;

import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;
import com.crittercism.app.Crittercism;
import com.unity3d.player.UnityPlayer;

public class CrittersismBridge 
{
	public static void Init(final String appId) 
	{ 
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{	 	
		      @Override
		      public void run() 
		      {
		    	  Log.i("CrittersismBridge", "Initializing crittersism");
		    	  Crittercism.init(ExtendedUnityPlayer.SharedInstance.getApplicationContext(), appId);
		      }
	    });
	}
}
