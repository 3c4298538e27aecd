/*
 * Checks perftestAPI's calls through to the native wrappers: masking a string, starting the timing
 * library only once, keeping set values in public static fields, and reading the app's signature.
 */
package com.milevo.perftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class perftestAPITest
{
    @Test
    public void maskStringGoesThroughTheNativeLibrary()
    {
        // "player-42" has 9 characters; the expected mask keeps the first and last and turns the 7
        // between them into stars.
        assertEquals("p*******2", perftestAPI.maskString("player-42"));
    }

    @Test
    public void onlyTheFirstStartTimeCheckReachesTheLibrary()
    {
        Context context = RuntimeEnvironment.getApplication();
        // PerfLib.etcData is read before the calls, so the test counts only the starts that its
        // own calls add.
        long starts = PerfLib.etcData();
        perftestAPI.startTimeCheck("localhost:8080", "origin", "name", "info", "info2", context);
        // The second call, the overload without a server, must not start the library again: the
        // count rises by 1, not 2.
        perftestAPI.startTimeCheck("origin", "name", "info", "info2", context);

        assertEquals(starts + 1, PerfLib.etcData());
    }

    @Test
    public void settingsAreKeptWherePerftestAPIShowsThem()
    {
        perftestAPI.setTestData(7);
        perftestAPI.setSettingTime(30);

        assertEquals(7, perftestAPI.dataValue);
        assertEquals(30, perftestAPI.settingTime);
    }

    @Test
    public void loadSignatureReadsTheAppsSignature()
    {
        Context context = RuntimeEnvironment.getApplication();
        // Gives the app's package one signature, so loadSignature has something to find.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a")};

        assertTrue(perftestAPI.loadSignature(context));
    }
}
