/*
 * Static helpers used by the logging code: a writable-storage check, a current-time formatter,
 * backtick-joined field and map serialisers, and exception-to-text appending built on the blank
 * test.
 */
package cn.uc.gamesdk.log;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class StringUtil {

	public static boolean isExternalStorageReady() {
		// Both halves are needed: storage that is mounted but not writable fails the canWrite
		// check.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	public static String formatNow(String format) {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return (String) TimeFormatter.format(format, curDate);
	}

	/**
	 * 拼接字段,自动在每个字段之间加入`
	 */
	public static String joinFields(String... fields) {
		// Assumes at least one field, since fields[0] is read before any length check. Blank
		// entries (null or whitespace only) are overwritten with "" in the caller's own array.
		// Example: ("a", null, " b") yields "a`` b", because " b" trims to "b" and is kept.
		int i = 0;
		StringBuilder sb = new StringBuilder();
		do {
			if (StringUtil.isBlank(fields[i])) {
				fields[i] = "";
			}
			sb.append(fields[i]);
			if (++i < fields.length) {
				sb.append('`');
			} else {
				break;
			}
		} while (true);
		return sb.toString();
	}

	/**
	 * Each map becomes key=value pairs joined by backticks, and the maps are then joined by
	 * backticks too. A map is added to catsb only when its last key is reached, so null or empty
	 * maps add nothing, and null values print as "null". Example: {a=1}, {b=2, c=3} gives
	 * "a=1`b=2`c=3".
	 */
	public static String joinMaps(Map<String, String>... logs) {
		if (logs != null && logs.length > 0) {
			StringBuilder catsb = new StringBuilder();
			for (Map<String, String> log : logs) {
				StringBuilder sb = new StringBuilder();
				if (log != null) {
					boolean loop = true;
					for (Iterator<String> iter = log.keySet().iterator(); iter
							.hasNext() && loop;) {
						String key = iter.next();
						String value = log.get(key);
						sb.append(String.format("%s=%s", key, value));
						if (iter.hasNext()) {
							sb.append('`');
						} else {
							loop = false;
							if (catsb.length() > 0) {
								catsb.append('`');
							}
							catsb.append(sb);
						}
					}
				}
			}
			return catsb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 拼接消息
	 */
	public static final String appendException(String msg, Exception e) {
		if (e != null) {
			if (!isBlank(msg)) {
				msg = msg + "\r\n" + stackTraceOf(e);
			} else {
				msg = stackTraceOf(e);
			}
		}
		return msg;
	}

	private static String stackTraceOf(Exception e) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		return baos.toString();
	}

	/**
	 * 是否空字符串
	 */
	public static final boolean isBlank(String s) {
		// trim strips leading and trailing characters up to and including space, so "  \t" counts
		// as blank.
		return s == null || s.length() == 0 || s.trim().length() == 0;
	}

}
