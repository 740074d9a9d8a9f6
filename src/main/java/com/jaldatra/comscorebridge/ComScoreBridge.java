/*
 * Starts the comScore library from a static call: Init posts a task to the current activity's UI
 * thread that sets the client id and publisher secret, passes in the application context, and
 * calls Start last.
 */
package com.jaldatra.comscorebridge;

import android.util.Log;

import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;
import com.comscore.analytics.comScore;
import com.unity3d.player.UnityPlayer;

public class ComScoreBridge {
	
	public static void Init(final String publisherSecret, final String clientId) 	{
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{	 	
		      @Override
		      public void run() 
		      {
		    	  Log.i("CrittersismBridge", "Initializing ComScoreBridge");
		    	  comScore.setCustomerC2(clientId);		  
		    	  comScore.setPublisherSecret(publisherSecret);		  
		    	  // SharedInstance is set only at the end of ExtendedUnityPlayer.onCreate, so Init
		    	  // must run after that activity is created.
		    	  comScore.setAppContext(ExtendedUnityPlayer.SharedInstance.getApplicationContext());
		    	  
		    	  comScore.Start();
		      }
	    });
	}
}
