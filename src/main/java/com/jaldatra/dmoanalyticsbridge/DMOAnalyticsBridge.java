/*
 * Sends analytics events from static calls to a DMOAnalytics manager and reports app start,
 * background, foreground and end to it. InitKey must be called first: it builds the manager on the
 * calling thread, then on the UI thread registers one lazily made bridge instance as a listener on
 * ExtendedUnityPlayer.SharedInstance, which relays the activity's pause, resume and destroy. The
 * two log methods return early while sharedManager is null. Otherwise they post work to the UI
 * thread, where they replace sharedManager with DMOAnalytics.sharedAnalyticsManager() before
 * logging.
 */
package com.jaldatra.dmoanalyticsbridge;

import android.util.Log;

import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;
import com.jaldatra.extendedunityplayer.IExtendedUnityPlayerListener;
import com.disneymobile.analytics.DMOAnalytics;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class DMOAnalyticsBridge implements IExtendedUnityPlayerListener 
{
    
    /**
     * Null until InitKey runs; the null checks in LogSimpleEvent and LogEvent depend on that.
     */
    public static DMOAnalytics sharedManager = null;

    /**
     * Called only from the UI-thread task in InitKey; a repeated InitKey reuses this instance, and
     * AddListener refuses it when it is already in the list.
     */
    private static DMOAnalyticsBridge GetInstance()
	{
    	if ( s_Instance == null)
    	{
    		s_Instance = new DMOAnalyticsBridge();
    	}
    	return s_Instance;
    
	}
    private static DMOAnalyticsBridge s_Instance = null;

    public static void InitKey(final String sAndroidAppKey, final String sAndroidAppSecret, final boolean debugModeEnable) 
	{
    	Log.w("DisneyAnalyticsBridge_Plugin_InitKey", "Initialize Disney analyticsManager");
    	sharedManager = new DMOAnalytics(UnityPlayer.currentActivity, sAndroidAppKey, sAndroidAppSecret);
        sharedManager.setDebugLogging(debugModeEnable);
        sharedManager.setRestrictedTracking(false);
    	
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{	 	
		      @Override
		      public void run() 
		      {
		    	  // After this, the activity's pause, resume and destroy reach the three callbacks
		    	  // below.
		    	  ExtendedUnityPlayer.SharedInstance.AddListener(GetInstance());
		    	  
		    	  // App start is logged only after the listener is registered, so the lifecycle
		    	  // events that follow it are not missed.
		    	  sharedManager.logAnalyticsEventAppStart();
		      }
	    });
    }

    public static void LogSimpleEvent(final String eventDescription) 
    {
    	Log.w("DisneyAnalyticsBridge_Plugin_LogEvent", "LogSimpleEvent called " + eventDescription);
    	if (sharedManager == null)
    	{
    		Log.e("DisneyAnalyticsBridge_Plugin_LogSimpleEvent", "sharedManager is not initialized - exit Log Event now");
    		return;
    	}
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{	 	
		      @Override
		      public void run() 
		      {
		    	try
		      	{
		      		// Any exception from getting the shared manager or logging is caught below and
		      		// only written to the log.
		      		sharedManager = DMOAnalytics.sharedAnalyticsManager();
		  			sharedManager.logAnalyticsEvent(eventDescription);
		            Log.w("DisneyAnalyticsBridge_Plugin_LogSimpleEvent", "Finished");

		      	}
		      	catch (Exception e)
		      	{
		      		Log.e("DisneyAnalyticsBridge_Plugin_LogSimpleEvent", "Get SharedManager error " + e.getMessage());
		      	}
		    	 
		      }
	    });

    }
    
    public static void LogEvent(final String eventName, final String keysToParse, final String valuesToParse)
    {
    	Log.w("DisneyAnalyticsBridge_Plugin_LogEvent", "LogEvent called" + keysToParse + " " + valuesToParse);

    	if (sharedManager == null)
    	{
    		Log.e("DisneyAnalyticsBridge_Plugin_LogEvent", "sharedManager is not initialized - exit Log Event now");
    		return;
    	}
    	// Regex for the literal "|||" delimiter. Keys and values are parallel lists, e.g. "a|||b"
    	// and "1|||2" give {"a":"1","b":"2"}. The limit -1 keeps trailing empty items, so "1|||"
    	// counts as two values, the last one empty.
    	final String kSeparator = "\\|\\|\\|"; 
    	final String[] keys = keysToParse.split(kSeparator, -1);
    	final String[] values = valuesToParse.split(kSeparator, -1);
    	
    	// Mismatched counts drop the event and dump both lists, e.g. keys "a|||b" with values "1"
    	// logs 2:1.
    	if (keys.length != values.length)
    	{
    		Log.e("DisneyAnalyticsBridge_Plugin_LogEvent", "Invalid parameter - keys array length != values array length : " + keys.length + ":" + values.length);
    		Log.w("DisneyAnalyticsBridge_Plugin_LogEvent", "keys follow" );
    		
    		for (int i=0; i < keys.length; i++)
    		{
        		Log.w("DisneyAnalyticsBridge_Plugin_LogEvent ", i + " __ " + keys[i]);
    		}

    		Log.w("DisneyAnalyticsBridge_Plugin_LogEvent", "values follow" );
    		
    		for (int i=0; i < values.length; i++)
    		{
        		Log.w("DisneyAnalyticsBridge_Plugin_LogEvent ", i + " __ " + values[i]);
    		}

    		return;
    	}
    	
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{	 	
		      @Override
		      public void run() 
		      {
		      	try
		        {
		    	  	JSONObject requestContext = new JSONObject();
		    	  	// keys and values are final locals captured by this task, and their lengths
		    	  	// were checked equal above, so values[i] stays in range. With a duplicate key,
		    	  	// put keeps the last value.
		    	  	for (int i=0; i < keys.length; i++)
		    	  	{
		    	  		requestContext.put(keys[i], values[i]);
		    	  	}
		    	  	sharedManager = DMOAnalytics.sharedAnalyticsManager();
		  			sharedManager.logAnalyticsEventWithContext(eventName, requestContext);
		            Log.w("DisneyAnalyticsBridge_Plugin_LogEvent", "Finished");
		        }
		        catch (Exception e)
		        { 
		        	Log.e("DisneyAnalyticsBridge_Plugin_LogEvent", "Get SharedManager error " + e.getMessage());
		        }
		      }
	    });
    }
    
    @Override
	public void onUnityPlayerPause() 
	{
		Log.i("Disney Analytics Bridge", "onUnityPlayerPause()");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{	 	
		      @Override
		      public void run() 
		      {
		    	  // Runs after the activity's onPause; only InitKey registers this listener, and
		    	  // it sets sharedManager first, so the field is not null here.
		    	  sharedManager.logAnalyticsEventAppBackground();
		      }
	    });
	}

	@Override
	public void onUnityPlayerResume() 
	{
		Log.i("Disney Analytics Bridge", "onUnityPlayerResume()");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{	 	
		      @Override
		      public void run() 
		      {
		    	  // Pairs with the background event above, sent after the activity's onResume.
		    	  sharedManager.logAnalyticsEventAppForeground();
		      }
	    });
	}
	
	@Override
	public void onUnityPlayerDestroy() 
	{
		Log.i("Disney Analytics Bridge", "onUnityPlayerDestroy()");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{	 	
		      @Override
		      public void run() 
		      {
		    	  // Last event sent, after the activity's onDestroy.
		    	  sharedManager.logAnalyticsEventAppEnd();
		      }
	    });
	}
}
