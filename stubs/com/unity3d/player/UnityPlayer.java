// Stand-in for the Unity engine's UnityPlayer: Unity, the host that loads these plug-ins, is not
// rebuilt here. Each message that Unity would receive is logged on one line under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String objectName, String methodName, String data) {
		Log.i("Unity", objectName + "." + methodName + "(" + data + ")");
	}
}
