/*
 * Loads the native perftest library and exposes its native entry points. The boolean wrappers call
 * a native method, discard its int result and return a fixed value. Shared static state
 * mIsEmulatorRun, set by testData, is passed into perfStart on each later startPerfLib call.
 */
package com.milevo.perftest;

public class PerfLib
{
	static
	{
		// Runs once at class initialization, before any native method can be called; if the
		// library cannot be loaded, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("perftest");
	}

	public static native int perfTest();
	public static native int perfLoad(String sServicePath, String sLibPath, boolean isDebSync);
	/**
	 * Overloaded by parameter list; loadPerfLib calls this four-argument form.
	 */
	public static native int perfLoad(String perfDirectory, String perfSubDirectory, boolean isOutMonitoring, boolean isForced);
	public static native int perfStart(
			String sServiceName, String sVersion,
			long lTimeZoneRawOffset, String sTimeZoneID, int nNetworkCheckPeriod,
			String sIMSI, String sIMEI, int nIsEmulatorRun, Object cContext,
			String sTemplatePath);
	public static native int perfCount(String rDirectoryValue);
	public static native int perfSrcDelete(int resultNum);
	public static native int perfCheck();
	public static native int perfQuery();
	public static native String perfList(String rQuery);
	public static native int perfValue(String rQuery, String sLibMethodStr, String sReportKey);
	public static native int perfData(int nLevelDivideCount);
	public static native long perfEtc();
	public static native void perfUnload(String sServicePath, String sLibPath, boolean isDebSync);

	/**
	 * Starts at 2 until testData replaces it.
	 */
	private static int mIsEmulatorRun = 2;

	public static boolean checkPerf(){perfCheck(); return true;}
	/**
	 * Returns false no matter what perfQuery returns.
	 */
	public static boolean testQuery(){perfQuery(); return false;}
	public static boolean testPerf(){perfTest(); return true;}
	public static boolean unloadPerfLib(String perfDirectory, String perfSubDirectory, boolean isOutMonitoring){perfUnload(perfDirectory, perfSubDirectory, isOutMonitoring); return true;}
	public static boolean loadPerfLib(String perfDirectory, String perfSubDirectory, boolean isOutMonitoring, boolean isForced){perfLoad(perfDirectory, perfSubDirectory, isOutMonitoring, isForced); return true;}
	/**
	 * Arguments map by position; mIsEmulatorRun, not a parameter, fills the nIsEmulatorRun slot.
	 */
	public static boolean startPerfLib(String m_server, String m_origin, long m_forcedVal, String m_name, int m_period, String m_info, String m_info2, Object m_context, String m_templatePath){perfStart(m_server, m_origin, m_forcedVal, m_name, m_period, m_info, m_info2, mIsEmulatorRun, m_context, m_templatePath); return true;}
	/**
	 * Returns false no matter what perfValue returns.
	 */
	public static boolean testValue(String m_query, String m_libMethodStr, String m_reportKey){perfValue(m_query, m_libMethodStr, m_reportKey); return false;}
	/**
	 * Affects only startPerfLib calls made after this one.
	 */
	public static void testData(int m_data){mIsEmulatorRun = m_data;}
	public static long etcData(){return perfEtc();}
}
