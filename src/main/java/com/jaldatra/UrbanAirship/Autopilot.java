/*
 * Startup hook that hands the Application to UrbanAirshipForUnity.TakeOff.
 */
package com.jaldatra.UrbanAirship;

import android.app.Application;

public class Autopilot extends com.urbanairship.Autopilot
{
	@Override
	public void execute(Application paramApplication) 
	{
		UrbanAirshipForUnity.TakeOff(paramApplication);
	}
}
