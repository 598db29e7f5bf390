/*
 * Logcat helpers plus an on-disk store for uploads that failed. recordStat appends content to
 * stat_<code>.log under {app data dir}/ucgamesdk/statlog, and getLogFiles lists those files for
 * LogUploader.flush. The directory comes from ContextHolder's context, so that context must be set
 * before either is used.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

import cn.tornevia.sdk.shell.ContextHolder;
import cn.tornevia.sdk.shell.util.IoUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;

public class SdkLog
{
	private static final boolean DEBUG_LOG_ENABLED = false;
	
	private static final boolean VERBOSE_LOG_ENABLED = false;
	
	private static final String LOG_TAG = "sdk-shell";
	
	public static void logDebug(String className, String methodName, String log)
	{
		if (DEBUG_LOG_ENABLED) {
			Log.d(LOG_TAG, formatContent(className, methodName, log));
		}
	}

	public static void logVerbose(String className, String methodName, String log)
	{
	}
	
	public static void logWarn(String className, String methodName, String log, Exception e)
	{
		// The exception text is appended only when one is given.
		String msg = formatContent(className, methodName, e != null ? StringUtil.appendException(log, e) : log);
		Log.w(LOG_TAG, msg);
	}

	public static void logError(String className, String methodName, String log, Exception e)
	{
		String msg = formatContent(className, methodName, e != null ? StringUtil.appendException(log, e) : log);
		Log.e(LOG_TAG, msg);
	}
	
	private final static String formatContent(String className, String methodName, String content)
	{
		// Line breaks are stripped so each logcat entry stays one line, and null content becomes
		// an empty field.
		return StringUtil.joinFields(className, methodName, content != null ? content.replace("\n", "").replace("\r", "") : "");
	}
	
	/**
	 * 把上传失败的日志追加到stat_<类型>.log，等LogUploader.flush重发
	 */
	public static synchronized void recordStat(int eventCode, String content)
	{
		FileWriter writer = null;
		try
		{
			// Appends, so repeated failures of one type gather in one file. For example, code 64
			// goes to .../ucgamesdk/statlog/stat_64.log, with each record ending in a newline.
			writer = new FileWriter(getStatLogPath(eventCode), true);
			writer.write(content + "\n");
		}
		catch (IOException e)
		{
			logWarn("SdkLog", "recordStat", "", e);
		}
		finally
		{
			IoUtil.close(writer);
		}
	}

	public static String getStatLogPath(int eventCode)
	{
		String logDir = getLogDir();
		File file = new File(logDir);
		// 保证目录存在
		if (!file.exists())
		{
			// Creates the directory on demand, so the FileWriter does not fail on a first write.
			file.mkdirs();
		}
		String fileName = String.format("%s_%d.%s", "stat", eventCode, "log");
		return logDir + File.separator + fileName;
	}
	
	public static File[] getLogFiles()
	{
		File[] files = new File(getLogDir()).listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				// The filter matches the names getStatLogPath builds, so other files in the
				// directory are ignored.
				return name.startsWith("stat_") && name.endsWith(".log");
			}
		});
		// listFiles returns null for a missing or unreadable directory; an empty array lets
		// callers loop without a null check.
		return files != null ? files : new File[0];
	}
	
	private static String getLogDir()
	{
		// This is the parent of the files dir, which is the app's data directory, not files
		// itself.
		String filesDir = ContextHolder.getContext().getFilesDir().getParent();
		return String.format("%s/ucgamesdk/statlog", filesDir);
	}

}
