/*
 * Checks that AndroidSettings reads the device state through the started activity. isAutoRotateOn
 * returns -1 when ACCELEROMETER_ROTATION was never written, and otherwise the stored value.
 * getScreenOrientation returns the default display's rotation constant unchanged.
 */
package com.jaldatra.androidsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.Surface;

import com.jaldatra.UnityHost;
import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class AndroidSettingsTest {
	@Test
	public void autoRotateIsOnOffOrUnreadable() {
		ExtendedUnityPlayer player = UnityHost.start().get();
		AndroidSettings settings = new AndroidSettings();
		// The setting has not been written yet, so -1 is returned rather than 0.
		assertEquals(-1, settings.isAutoRotateOn());
		Settings.System.putInt(player.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		assertEquals(1, settings.isAutoRotateOn());
		Settings.System.putInt(player.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		assertEquals(0, settings.isAutoRotateOn());
	}

	@Test
	public void screenOrientationIsTheDisplaysRotation() {
		// The host is started first even though its result is not used.
		UnityHost.start();
		AndroidSettings settings = new AndroidSettings();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// Surface.ROTATION_90 is 1 and ROTATION_270 is 3, so the raw constant comes back with no
		// mapping.
		assertEquals(1, settings.getScreenOrientation());
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		assertEquals(3, settings.getScreenOrientation());
	}
}
