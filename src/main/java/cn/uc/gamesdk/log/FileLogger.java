/*
 * Writes SDK log entries to files sorted by type, one file per hour or day. Every entry point
 * formats a line and passes it to write. write picks external or app-private storage, builds a
 * directory such as {root}/ucgamesdk/0/warnlog and a file name from type, date and tag, and
 * appends the line. Error entries are also uploaded through LogUploader. Analytics entries join a
 * lazily built map of device fields with the event code, the time and the caller's params.
 */
package cn.uc.gamesdk.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.tornevia.sdk.shell.log.LogType;
import cn.tornevia.sdk.shell.log.StorageType;
import cn.tornevia.sdk.shell.util.IoUtil;
import cn.tornevia.sdk.shell.util.PhoneInfoUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileLogger {
	
	private static final boolean DEBUG_LOG_ENABLED = false;
	
	private static final boolean VERBOSE_LOG_ENABLED = false;
	
	private static final String LOG_TAG = "sdk-shell";

	private String version;
	private String tag;
	private Context context = null;
	private Map<String, String> extraData = null;
	
	private FileLogger(Context context, String version, String tag) {
		this.context = context;
		this.version =version;
		this.tag = tag;
	}

	public static final FileLogger create(Context context, String version, String tag) {
		return new FileLogger(context, version, tag);
	}
	
	/**
	 * 把一条日志追加到它类型的日志文件
	 */
	public synchronized void write(String log, LogType logType, String tag) {
		// A null dir means there is no usable root (external storage not writable, or a null
		// context for internal) or an unhandled type, and the entry is dropped.
		String dir = chooseStorageAndDir(logType);
		if (dir == null) {
			return;
		}
		new File(dir).mkdirs();
		FileWriter writer = null;
		try {
			// Append mode, so each call adds one line to the current period's file.
			writer = new FileWriter(new File(dir, buildLogFileName(logType, tag)), true);
			writer.write(formatLogLine(log, logType));
		} catch (IOException e) {
			// An I/O failure goes to logcat only; the entry is lost.
			Log.w(LOG_TAG, "write log failed", e);
		} finally {
			IoUtil.close(writer);
		}
	}

	/**
	 * 选择日志目录
	 */
	private String chooseStorageAndDir(LogType logType) {
		// ANAL always goes to private storage. ERROR and STAT fall back to private storage only
		// when external storage is not ready. Other types stay on SDCARD even then, and are
		// dropped if it is unwritable.
		StorageType storage = StorageType.SDCARD;
		// 统计日志带设备标识，只写应用私有目录
		if (logType == LogType.ANAL ||
			(logType==LogType.ERROR ||logType == LogType.STAT)
				&&
			(!StringUtil.isExternalStorageReady())
			) {
			storage = StorageType.INTERNAL;
		}
		return buildLogDir(logType, storage);
	}
	
	/**
	 * 根据日志类型和存储位置生成日志目录
	 */
	private String buildLogDir(LogType logType, StorageType storage) {
		// root dir
		String dir = getStorageRoot(context, storage);
		// gameId stays 0, so SDCARD paths contain a literal "0". For example, WARN on root /sdcard
		// becomes /sdcard/ucgamesdk/0/warnlog, while internal ERROR becomes {filesDir}/errlog.
		Integer gameId = 0;
		if (dir != null) {
			switch(logType) {
				case INFO:
				case DEBUG:
					dir = String.format("%s/ucgamesdk/%d/debuglog", dir, gameId);
					break;
				case WARN:
					dir = String.format("%s/ucgamesdk/%d/warnlog", dir, gameId);
					break;
				case ERROR:
					if (storage == StorageType.SDCARD) {
						dir = String.format("%s/ucgamesdk/%d/errlog", dir, gameId);
					} else {
						// {root}/errlog
						dir = String.format("%s/errlog", dir);
					}
					break;
				case STAT:
					if (storage == StorageType.SDCARD) {
						dir = String.format("%s/ucgamesdk/%d/statlog", dir, gameId);
					} else {
						// {root}/statlog
						dir = String.format("%s/statlog", dir);
					}
					break;
				case ANAL:
					dir = String.format("%s/ucgamesdk/%d/anallog", dir, gameId);
					break;
				// An unlisted type yields null, which makes write skip the entry.
				default:
				dir = null;
					break;
			}
		}
		return dir;
	}
	
	/**
	 * 获取日志文件名
	 */
	private String buildLogFileName(LogType logType, String tag) {
		// DEBUG, INFO and WARN files carry the hour and roll hourly; ERROR, STAT and ANAL roll
		// daily. With the empty tag a debug file is named debug_<yyyyMMddHH>_.log.
		String date = StringUtil.formatNow("yyyyMMddHH");
		if (logType == LogType.ERROR || logType == LogType.STAT
				 || logType == LogType.ANAL) {
			date = StringUtil.formatNow("yyyyMMdd");
		}
		String fileName = null;
		switch(logType) {
			case INFO:
			case DEBUG:
				fileName = String.format("%s_%s_%s.%s", "debug", date, tag, "log");
				break;
			case WARN:
				fileName = String.format("%s_%s_%s.%s", "warn", date, tag, "log");
				break;
			case ERROR:
				fileName = String.format("%s_%s_%s.%s", "error", date, tag, "log");
				break;
			case STAT:
				fileName = String.format("%s_%s_%s.%s", "stat", date, tag, "log");
				break;
			case ANAL:
				fileName = String.format("%s_%s_%s.%s", "anal", date, tag, "log");
				break;
			default:
				fileName = String.format("%s_%s_%s.%s", "unknown", date, tag, "log");
				break;
		}
		return fileName;
	}
	
	/**
	 * 格式化日志条目
	 */
	private String formatLogLine(String log, LogType logType) {
		StringBuffer content = new StringBuffer();
		// Analytics lines get no timestamp prefix because logAnalytics already puts a time field
		// in their content. Other lines are prefixed with the time and a backtick, and every line
		// ends with CRLF.
		if (logType != LogType.ANAL) {
			String date = StringUtil.formatNow("yyyy-MM-dd HH:mm:ss.fff");
			content.append(date + "`");
		}
		content.append(log + "\r\n");
		return content.toString();
	}
	
	/**
	 * 获取存储根路径
	 */
	private String getStorageRoot(Context context, StorageType which) {
		String rootPath = null;
		switch (which) {
			case INTERNAL:
				if (context != null) {
					rootPath = context.getFilesDir().getPath();
				}
				break;
			case SDCARD:
				File externalDir = Environment.getExternalStorageDirectory();
				// External storage is used only when its directory exists and is writable;
				// otherwise the root is null.
				if (externalDir != null && externalDir.canWrite()) {
					rootPath = externalDir.getAbsolutePath();
				}
				break;
			default:
				break;
		}
		return rootPath;
	}
	
	
	public void logDebug(String className, String methodName, String log)
	{
		String msg = formatContent(className, methodName, log);
		// Logcat gets the raw message, while the file gets the single-line formatted one.
		Log.d(LOG_TAG, log);
		write(msg, LogType.DEBUG, tag);
	}

	public void logVerbose(String className, String methodName, String log)
	{
	}
	
	public void logWarn(String className, String methodName, String log, Exception e)
	{
		log = StringUtil.appendException(log, e);
		Log.w(LOG_TAG, log);
		String msg = formatContent(className, methodName, log);
		write(msg, LogType.WARN, tag);
	}

	
	/**
	 * 错误日志
	 *
	 * @param className 类名
	 * @param methodName 方法名
	 * @param log 传递的错误日志
	 * @param e 异常
	 * @param errorLevel 错误级别
	 */
	public void logError(String className, String methodName, String log, Exception e, int errorLevel)
	{
		log = StringUtil.appendException(log, e);
		Log.e(LOG_TAG, log);
		// Line breaks are removed so the entry stays on one line, both in the upload and in the
		// file.
		String noEnterLog = log.replace("\n", "").replace("\r", "");

		// 上传错误日志.
		LogUploader.uploadError(className, methodName, noEnterLog, errorLevel);

		// Field order: class, method, "0", level, three empty fields, the message, then version.
		String msg = StringUtil.joinFields(className, methodName, "0", String.valueOf(errorLevel), "", "", "", noEnterLog, version);
		write(msg, LogType.ERROR, tag);
	}
	
	/**
	 * 参数统计
	 *
	 * @param evCode 事件码
	 */
	public void logStat(int evCode)
	{
		logAnalytics(evCode, null);
	}

	/**
	 * 参数统计
	 *
	 * @param evCode 事件码
	 * @param evValue 时间耗时
	 */
	public void logStatWithCost(int evCode, long evValue)
	{
		// The cost travels as the "cost" entry of the params map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cost", String.valueOf(evValue));
		logAnalytics(evCode, params);
	}
	
	/**
	 * 参数分析记录
	 */
	public synchronized void logAnalytics(int evtCode, Map<String, String> params) {
		// Device fields are collected once per logger and reused. Only status and time are
		// overwritten on each call, which is why this shared map is written under the instance
		// lock.
		if (extraData == null) {
			extraData = new HashMap<String, String>();
			extraData.put("imei", PhoneInfoUtil.getIMEI());
			extraData.put("mac", PhoneInfoUtil.getMAC());
			extraData.put("imsi", PhoneInfoUtil.getIMSI());
			extraData.put("os", "API Level-" + Build.VERSION.SDK);
			extraData.put("device", Build.MANUFACTURER + " " + Build.MODEL + "-" + Build.VERSION.RELEASE);
			extraData.put("androidId", PhoneInfoUtil.getAndroidId());
			extraData.put("installId", PhoneInfoUtil.getInstallId());
			extraData.put("ver", version);
			extraData.put("tag", tag);
		}
		
		extraData.put("status", String.valueOf(evtCode));
		extraData.put("time", StringUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
		
		String content = StringUtil.joinMaps(extraData, params);
		write(content, LogType.ANAL, tag);
	}

	private final String formatContent(String className, String methodName, String content)
	{
		// Strips CR and LF so the message cannot split the file line.
		return StringUtil.joinFields(className, methodName, content.replace("\n", "").replace("\r", ""), version);
	}	
	
}
