/*
 * Opens DMNReferralStoreActivity from a static call by starting it from
 * ExtendedUnityPlayer.SharedInstance with an empty extras bundle. SharedInstance must already be
 * set by that activity's onCreate.
 */
package com.jaldatra.referralstorebridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

public class ReferralStoreBridge 
{
	public static void OpenMoreGames() 
	{
		Activity sharedInstance = ExtendedUnityPlayer.SharedInstance;
		Intent startIntent = new Intent(sharedInstance, DMNReferralStoreActivity.class);
		startIntent.putExtras(new Bundle());
		sharedInstance.startActivity(startIntent);
	}
}
