/*
 * Reads two device display settings for the Unity side: whether auto-rotate is on, and the default
 * display's current rotation, both through the shared player instance.
 */
package com.jaldatra.androidsettings;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;

public class AndroidSettings {
	public int isAutoRotateOn(){
		// The default -1 comes back when the setting is missing; otherwise Android stores 1 for on
		// and 0 for off.
		int val = Settings.System.getInt(ExtendedUnityPlayer.SharedInstance.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,-1);
		Log.i("AndroidSettings", "Auto Rotate setting is:" + Integer.toString(val));
		return val;
	}

	public int getScreenOrientation(){
    	Display display = ((WindowManager) ExtendedUnityPlayer.SharedInstance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	Log.i("AndroidSettings", "Screen orientation is:" + Integer.toString(display.getRotation()));
    	// Returns a Surface.ROTATION_* constant (0 to 3), not degrees.
    	return display.getRotation();
    }
}
