/*
 * Reports SDK initialization milestones as "sdk_init" events that carry the milliseconds elapsed
 * since the start time. The start time defaults to class-load time and is reset by reportStart.
 * The two start events send 0, while success and failure events send elapsed time. Failure reasons
 * become an action suffix, and nothing is sent unless LogSwitch is enabled.
 */
package cn.uc.gamesdk.log;

import android.text.TextUtils;

/**
 * SDK初始化统计
 * 
 */
public class InitStat
{
	private static final String TAG = InitStat.class.getSimpleName();
	/**
	 * Set at class load, so durations still have a base if reportStart is never called.
	 */
	private static long startTimeMillis = System.currentTimeMillis();

	/**
	 * 开始初始化统计
	 * @param startMillis 开始初始化的时间(毫秒)
	 */
	public static void reportStart(long startMillis)
	{
		startTimeMillis = startMillis;
		reportEvent("sdk_init", "api_start", 0);
	}
	
	/**
	 * 开始预加载
	 */
	public static void reportLoadPre()
	{
		reportEvent("sdk_init", "api_load_pre", 0);
	}

	/**
	 * 预加载成功
	 */
	public static void reportLoadPreSuccess()
	{
		long lostTime = System.currentTimeMillis() - startTimeMillis;
		reportEvent("sdk_init", "api_load_pre_succ", lostTime);
	}
	
	/**
	 * 预加载失败
	 */
	public static void reportLoadPreFailure(String failureCode)
	{
		String eventAction = "api_load_pre_fail";
		// For example, "proxy" yields api_load_pre_fail_proxy, while null or empty leaves the bare
		// action.
		if (!TextUtils.isEmpty(failureCode))
		{
			eventAction += "_" + failureCode;
		}
		long lostTime = System.currentTimeMillis() - startTimeMillis;
		reportEvent("sdk_init", eventAction, lostTime);
	}
	
	/**
	 * SDK初始化完成
	 */
	public static void reportSuccess()
	{
		long lostTime = System.currentTimeMillis() - startTimeMillis;
		reportEvent("sdk_init", "api_succ", lostTime);
	}
	
	/**
	 * SDK初始化失败
	 */
	public static void reportFailure()
	{
		// An empty reason leaves the action as plain "api_fail".
		reportFailureWithReason("");
	}

	/**
	 * SDK初始化失败
	 * @param failureCode 失败原因
	 */
	public static void reportFailureWithReason(String failureCode)
	{
		String eventAction = "api_fail";
		if (!TextUtils.isEmpty(failureCode))
		{
			eventAction += "_" + failureCode;
		}
		long lostTime = System.currentTimeMillis() - startTimeMillis;
		reportEvent("sdk_init", eventAction, lostTime);
	}
	
	private static void reportEvent(String eventCategory, String eventAction, long lostTime)
	{
		if (LogSwitch.isEnabled())
		{
			LogUploader.uploadEventWithCost(eventCategory, eventAction, lostTime);
		}
	}
	
}
