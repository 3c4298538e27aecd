/*
 * Runs DeviceInfo against a running host activity and checks two things. The locale code it
 * returns is the country, and the Play Games package's versionCode is read and compared with a
 * minimum.
 */
package net.dorleno.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unityhost.UnityHostActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest
{
    @Test
    public void localeCodeIsTheCountry()
    {
        // The qualifiers fr-rCA set French as the language and Canada as the region; the expected
        // code is the region, "CA", not "fr".
        RuntimeEnvironment.setQualifiers("fr-rCA");
        Activity activity = Robolectric.setupActivity(UnityHostActivity.class);

        assertEquals("CA", DeviceInfo.GetLocaleCode(activity));
    }

    @Test
    public void playGamesVersionIsReadAndCheckedAgainstTheMinimum()
    {
        Activity activity = Robolectric.setupActivity(UnityHostActivity.class);
        // Without the Play Games package the version reads 0, and the check fails even for a
        // minimum of 0, so a missing package fails the lowest minimum tried.
        assertEquals(0, DeviceInfo.GetGooglePlayVersion(activity));
        assertFalse(DeviceInfo.CheckGooglePlayVersion(activity, 0));

        PackageInfo playGames = new PackageInfo();
        playGames.packageName = "com.google.android.play.games";
        playGames.versionCode = 500;
        shadowOf(activity.getPackageManager()).installPackage(playGames);

        // With versionCode 500 the minimum is inclusive: 500 passes and 501 fails.
        assertEquals(500, DeviceInfo.GetGooglePlayVersion(activity));
        assertTrue(DeviceInfo.CheckGooglePlayVersion(activity, 500));
        assertFalse(DeviceInfo.CheckGooglePlayVersion(activity, 501));
    }
}
