/*
 * Offers a static facade whose methods mostly forward to AppProfiling, plus a few static fields.
 * The startTimeCheck overloads forward only while timeCheckStarted is false and then set it, so
 * only the first call takes effect. loadSignature stores the app's first signing signature in a
 * private field.
 */
package com.milevo.perftest;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class perftestAPI
{
    public static final String VERSION = "1.0.5";
    public static final String JP_LINEGAME_NELO_SERVER = "nelo2-col.nhncorp.jp:10006";
    public static final String DEFAULT_NELO_SERVER = "nelo2-col.milevo.com:80";

    /**
     * Default server used by the five-argument startTimeCheck.
     */
    public static final String TOAST_CLOUD_LOGCRASH_SERVER = "api-logncrash.cloud.toast.com:80";
    public static final String TOAST_CLOUD_LOGCRASH_SERVER_ALPHA = "10.161.241.68:80";
    public static final String TOAST_CLOUD_LOGCRASH_SERVER_BETA = "beta-api-logncrash.cloud.toast.com:80";


    /**
     * Once true, both startTimeCheck overloads return without calling AppProfiling; nothing in
     * this class sets it back to false.
     */
    public static boolean timeCheckStarted = false;  //체크 시작 여부

    private static Activity activity = null;
    private static Context context = null;
    private static String platformName = "N/A";
    private static int cpuLevel = 0;
    private static String userId = "";

    /**
     * Keeps "N/A" until a loadSignature call succeeds.
     */
    private static String signature = "N/A";        //apk 사인 값

    public static int dataValue = 0;
    public static int settingTime = 0;

    /**
     * Looks up the app's own package with GET_SIGNATURES; on NameNotFoundException it prints the
     * trace, returns false and leaves signature unchanged.
     */
    public static boolean loadSignature(Context c_Context)
    {
        PackageManager lPackageManager = c_Context.getPackageManager();
        PackageInfo lPackageInfo;

        try
        {
            lPackageInfo = lPackageManager.getPackageInfo(c_Context.getPackageName(), PackageManager.GET_SIGNATURES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }

        Signature[] lSignature = lPackageInfo.signatures;
        // Keeps only the first signature; toChars gives its bytes as hex characters, and an empty
        // array would throw ArrayIndexOutOfBoundsException.
        signature = new String(lSignature[0].toChars());
        return true;
    }

    public static void checkCpu()
    {
        AppProfiling.cpuCheck();
    }
    public static String maskString(String m_sMaskingString)
    {
        return AppProfiling.masking(m_sMaskingString);
    }
    public static void startTimeCheck(String m_sOrigin, String m_sName, String m_sInfo, String m_sInfo2, Context m_Context)
    {
        if(!timeCheckStarted)
        {
            timeCheckStarted = true;
            // The fixed values 0 and 1 are passed as the third and fifth arguments.
            AppProfiling.timeCheck(perftestAPI.TOAST_CLOUD_LOGCRASH_SERVER, m_sOrigin, 0, m_sName, 1, m_sInfo, m_sInfo2, m_Context);
        }
    }
    public static void startTimeCheck(String m_sServer, String m_sOrigin, String m_sName, String m_sInfo, String m_sInfo2, Context m_Context)
    {
        if(!timeCheckStarted)
        {
            timeCheckStarted = true;
            AppProfiling.timeCheck(m_sServer, m_sOrigin, 0, m_sName, 1, m_sInfo, m_sInfo2, m_Context);
        }
    }
    /**
     * Same as the four-argument form with m_isForced set to true.
     */
    public static void runTimeCheck(String m_sData, String m_sInfo, boolean m_isOthread)
    {
        AppProfiling.testTimeCheck(m_sData, m_sInfo, m_isOthread, true);
    }
    public static void runTimeCheck(String m_sData, String m_sInfo, boolean m_isOthread, boolean m_isForced)
    {
        AppProfiling.testTimeCheck(m_sData, m_sInfo, m_isOthread, m_isForced);
    }
    public static void checkMemory()
    {
        AppProfiling.memCheck();
    }

    public static void checkQuery()
    {
        AppProfiling.queryCheck();
    }

    public static void setSettingTime(int time)
    {
        AppProfiling.settingTime(time);
    }

    public static void runTimeCheckSecondary(String m_sData, String m_sInfo, boolean m_isOthread)
    {
        // testTimeCheck2 takes no forced flag, unlike runTimeCheck.
        AppProfiling.testTimeCheck2(m_sData, m_sInfo, m_isOthread);
    }

    public static void setTestData(int m_data)
    {
        AppProfiling.testData(m_data);
    }
}
