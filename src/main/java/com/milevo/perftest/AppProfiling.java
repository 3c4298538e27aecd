package com.milevo.perftest;

import android.content.Context;

/**
 * Hands perftestAPI's calls on to PerfLib's native wrappers, and keeps the values perftestAPI shows.
 */
class AppProfiling
{
    static void cpuCheck()
    {
        PerfLib.checkPerf();
    }

    static void memCheck()
    {
        PerfLib.testPerf();
    }

    static void queryCheck()
    {
        PerfLib.testQuery();
    }

    /**
     * The eight arguments go on in their order; the context's files folder is the template path.
     */
    static void timeCheck(String server, String origin, long forcedVal, String name, int period, String info, String info2, Context context)
    {
        PerfLib.startPerfLib(server, origin, forcedVal, name, period, info, info2, context, context.getFilesDir().getPath());
    }

    static void testTimeCheck(String data, String info, boolean isOthread, boolean isForced)
    {
        PerfLib.loadPerfLib(data, info, isOthread, isForced);
    }

    static void testTimeCheck2(String data, String info, boolean isOthread)
    {
        PerfLib.unloadPerfLib(data, info, isOthread);
    }

    static void testData(int data)
    {
        PerfLib.testData(data);
        perftestAPI.dataValue = data;
    }

    static void settingTime(int time)
    {
        perftestAPI.settingTime = time;
    }

    static String masking(String text)
    {
        return PerfLib.perfList(text);
    }
}
