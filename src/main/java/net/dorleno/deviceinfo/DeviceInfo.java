/*
 * Reads the device locale's country code and the installed version code of the package
 * com.google.android.play.games. Both version methods ask the package manager for that package and
 * treat NameNotFoundException as not installed, so they return false or 0 instead of throwing.
 */
package net.dorleno.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

public class DeviceInfo
{
    public static String GetLocaleCode(Activity currentActivity)
    {
        Locale locale = currentActivity.getResources().getConfiguration().locale;
        // Returns only the country part of the primary locale, for example "KR" for ko_KR.
        return locale.getCountry();
    }

    public static boolean CheckGooglePlayVersion(Activity currentActivity, int checkVersion)
    {
        boolean retVal = false;
        try
        {
            Context context = currentActivity.getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.play.games", 0);
            if (packageInfo != null)
            {
                // Inclusive check: versionCode 5 with checkVersion 5 gives true, while 4 gives
                // false.
                retVal = (packageInfo.versionCode >= checkVersion);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return retVal;
    }

    public static int GetGooglePlayVersion(Activity currentActivity)
    {
        // Stays 0 when the package is not installed, so callers cannot tell that case apart from a
        // reported version of 0.
        int retVal = 0;
        try
        {
            Context context = currentActivity.getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.play.games", 0);
            if (packageInfo != null)
            {
                retVal = packageInfo.versionCode;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return retVal;
    }
}
