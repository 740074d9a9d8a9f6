/*
 * Activity subclass that publishes itself as SharedInstance and passes its pause, resume and
 * destroy to registered listeners in the order they were added. In onCreate it reads the
 * onCreateCall meta-data string and splits it into calls. For each call it loads a class through a
 * class loader built on a named resource and invokes a no-argument static method. SharedInstance
 * and the listener list are set only after those calls, so code run from onCreateCall cannot reach
 * either.
 */
package com.jaldatra.extendedunityplayer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedList;

public class ExtendedUnityPlayer extends UnityPlayerActivity 
{
	/**
	 * Created in onCreate; AddListener, RemoveListener and the lifecycle loops all need onCreate
	 * to have run first.
	 */
	LinkedList<IExtendedUnityPlayerListener> m_Listeners;

	public static ExtendedUnityPlayer SharedInstance;
	    
	public boolean AddListener(IExtendedUnityPlayerListener p_Listener)
	{
		Log.i("ExtendedUnityPlayer", "AddListener");
		// Refuses a listener already present, so each listener gets each event at most once.
		if (m_Listeners.contains(p_Listener)) {
			return false;
		}
		m_Listeners.add(p_Listener);
		return true;
	}
	
	public boolean RemoveListener(IExtendedUnityPlayerListener p_Listener)
	{
		Log.i("ExtendedUnityPlayer", "RemoveListener");
		return m_Listeners.remove(p_Listener);
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i("ExtendedUnityPlayer", "onCreate");
		super.onCreate(savedInstanceState);
		// execute onCreate calls
		try {
			ApplicationInfo ai = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			// When the app has no meta-data, metaData is null and this throws; the outer catch
			// logs that and carries on.
			String onCreateCall = ai.metaData.getString("onCreateCall");

			Log.i("ExtendedUnityPlayer", "onCreateCall :: " + onCreateCall);
			
			if (onCreateCall != null) {
				try {
					
					String[] partsOnCreateCall = null;
					// Calls are separated by "||"; e.g. "a.jar::p.A::run||b.jar::p.B::go" gives
					// two calls.
					if (onCreateCall.contains("||")) {
						partsOnCreateCall = onCreateCall.split("\\|\\|");
					}
					else {
						partsOnCreateCall = new String[] {onCreateCall};
					}
					
					for (String partCall : partsOnCreateCall) {

						if (partCall == null || !partCall.contains("::")) {
							continue;
						}
			
						// With fewer than three "::" parts this throws; the catch below logs the
						// error and skips the remaining calls.
						String[] parts = partCall.split("::");
						String jarName = parts[0];
						String className = parts[1];
						String methodName = parts[2];
						
						URLClassLoader child = new URLClassLoader(
				                new URL[]{getClassLoader().getResource(jarName)}, getClass().getClassLoader());
						Class<?> classToLoad = Class.forName(className, true, child);
						Method method = classToLoad.getDeclaredMethod(methodName);
						// The receiver is null, so the method must be static and take no
						// arguments.
						method.invoke(null);
					}
				}
				catch (Exception e) {
					Log.i("ExtendedUnityPlayer", 
							"Error on handling onCreateCall meta-data -> " + onCreateCall +
							". It should be formed like 'callX||callY||...callZ' where call = 'jarName::className::methodName'. :::" + e.getMessage());
				}
			}
			
		} catch (Exception e) {
			Log.i("ExtendedUnityPlayer", "onCreateCall meta-data is absent. Is it voluntary ?");
		}
			
		// Set after the onCreateCall calls run, so static bridges can reach this activity only
		// once onCreate is done.
		SharedInstance = this;
		m_Listeners = new LinkedList<IExtendedUnityPlayerListener>();
	}
	
	protected void onPause() 
	{ 
		Log.i("ExtendedUnityPlayer", "onPause");
		super.onPause();
		for ( IExtendedUnityPlayerListener _Listener : m_Listeners)
		{
				_Listener.onUnityPlayerPause();
		}
	}

	protected void onResume()
	{ 
		Log.i("ExtendedUnityPlayer","onResume");
		super.onResume();
		for ( IExtendedUnityPlayerListener _Listener : m_Listeners)
		{
				_Listener.onUnityPlayerResume();
		}  
	}
	
	protected void onDestroy()
	{ 
		Log.i("ExtendedUnityPlayer","onDestroy");
		super.onDestroy();
		for ( IExtendedUnityPlayerListener _Listener : m_Listeners)
		{
				_Listener.onUnityPlayerDestroy();
		}
	}
}
