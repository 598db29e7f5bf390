/*
 * Builds a statistics log record whose content is device and game details merged with
 * caller-supplied fields, then encoded. The Params constructor collects ExtInfo, overlays the log
 * fields onto it through buildContent, and passes the JSON bytes through ByteTransformer and then
 * ByteEncoder. The String constructor stores ready content unchanged. contentType, logType and
 * content carry Key annotations, while extInfo and logContent are kept without them.
 */
package cn.uc.gamesdk.util.log;

import android.os.Build;
import android.util.Log;

import cn.tornevia.sdk.shell.SdkVersion;
import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.ByteEncoder;
import cn.tornevia.sdk.shell.util.ByteTransformer;
import cn.tornevia.sdk.shell.util.PhoneInfoUtil;
import cn.uc.gamesdk.log.SdkLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StatLog extends Params {

	/**
	 * These are distinct single bits from 1 up to 1<<6, so they can be combined with '|'. The two
	 * LOG_TYPE values sit above the numbered flags.
	 */
	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 1 << 1;
	public static final int FLAG_FOUR = 1 << 2;
	public static final int FLAG_EIGHT = 1 << 3;
	public static final int FLAG_SIXTEEN = 1 << 4;
	public static final int LOG_TYPE_ERROR = 1 << 5;
	public static final int LOG_TYPE_EVENT = 1 << 6;

	private static final String TAG = StatLog.class.getSimpleName();
	@Key("contentType")
	int contentType = 1;
	@Key("logType")
	int logType = LOG_TYPE_EVENT;
	@Key("content")
	String content;

	ExtInfo extInfo;
	Params logContent;

	public StatLog(Params logContent) {
		extInfo = new ExtInfo();
		this.logContent = logContent;
		String contentStr = buildContent(extInfo, logContent);
		this.content = new String(ByteEncoder.encode(ByteTransformer
				.transform(contentStr.getBytes())));
	}

	/**
	 * No ExtInfo is built here, so extInfo and logContent stay null.
	 */
	public StatLog(String logContent) {
		this.content = logContent;
	}

	private String buildContent(ExtInfo extInfo, Params logContent) {
		// Log fields are put over the ExtInfo JSON, so a log key that matches one such as "os" or
		// "tm" replaces the device value. A null logContent yields only the device fields.
		JSONObject result = extInfo.toJsonObject();
		if (logContent != null) {
			JSONObject logContentJson = logContent.toJsonObject();
			Iterator<String> iterator = logContentJson.keys();
			StringBuffer debugLog = new StringBuffer();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					Object value = logContentJson.get(key);
					result.put(key, value);
					// 调试日志
					debugLog.append(key + "=");
					if (value != null) {
						debugLog.append(value.toString());
					}
					// An apostrophe separates pairs in the debug line, and the trailing one is
					// dropped before printing, e.g. "a=1'b=2".
					debugLog.append("'");
				} catch (JSONException e) {
					SdkLog.logError(TAG, "appendContent", "JSON转换异常", e);
				}
			}
			// The debug line is built every time but printed to logcat only when the game runs in
			// debug mode.
			if (GameParams.INSTANCE.debug()) {
				if (debugLog.length() > 0) {
					debugLog.deleteCharAt(debugLog.length() - 1);
				}
				Log.i("shellstat", debugLog.toString());
			}
		}
		return result.toString();
	}

	/**
	 * @return content
	 */
	public String getContent() {
		return content;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getLogType() {
		return this.logType;
	}

	/**
	 * 扩展消息
	 */
	private static class ExtInfo extends Params {

		/**
		 * Field initializers run before the constructor body, so dateFormat is ready when tm is
		 * formatted with millisecond precision in the default time zone.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		@Key("os")
		final String os;
		@Key("imei")
		final String imei;
		@Key("imsi")
		final String imsi;
		@Key("mac")
		final String mac;
		@Key("model")
		final String model;
		@Key("brand")
		final String brand;
		@Key("device")
		final String device;
		@Key("utdid")
		final String utdid;
		@Key("sdkVer")
		final String sdkVer;
		@Key("gameId")
		final int gameId;
		@Key("androidId")
		final String androidId;
		@Key("installId")
		final String installId;
		@Key("tm")
		String timestamp;
		@Key("api")
		final int apiLevel;

		ExtInfo() {
			os = "android";
			imei = PhoneInfoUtil.getIMEI();
			imsi = PhoneInfoUtil.getIMSI();
			mac = PhoneInfoUtil.getMAC();
			model = Build.MODEL;
			brand = Build.BRAND;
			device = Build.MANUFACTURER;
			utdid = readUtdid();
			sdkVer = SdkVersion.getVersion();
			gameId = GameParams.INSTANCE.getGameId();
			androidId = PhoneInfoUtil.getAndroidId();
			installId = PhoneInfoUtil.getInstallId();
			timestamp = dateFormat.format(Calendar.getInstance().getTime());
			apiLevel = Build.VERSION.SDK_INT;
		}

		/**
		 * 读取设备的utdid
		 */
		private String readUtdid() {
			return PhoneInfoUtil.getUtdid();
		}
	}

}
