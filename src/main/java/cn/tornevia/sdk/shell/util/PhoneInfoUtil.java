/*
 * Reads device identifiers through ShellContext. Telephony and Wi-Fi values fall back to an empty
 * string on any exception. The install and device ids are random UUIDs, created once and persisted
 * in private SharedPreferences.
 */
package cn.tornevia.sdk.shell.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.tornevia.sdk.shell.ShellContext;

import java.util.UUID;

/**
 * 设备信息；取不到(无权限)时为空串
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneInfoUtil {

	private static final String PREFS = "ucgamesdk_device";

	public static String getIMEI() {
		try {
			// This can still return null when the system has no value; only thrown exceptions map
			// to "".
			return telephony().getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI() {
		try {
			return telephony().getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMAC() {
		try {
			WifiManager wifi = (WifiManager) ShellContext.getContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId() {
		// Not wrapped in try, so failures propagate to the caller.
		return Settings.Secure.getString(ShellContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 安装标识：首次取时生成并保存
	 */
	public static String getInstallId() {
		return storedId("installId");
	}

	/**
	 * 设备标识：首次取时生成并保存
	 */
	public static String getUtdid() {
		return storedId("utdid");
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) ShellContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	// synchronized makes read-generate-write atomic within the process, so concurrent first calls
	// agree on one id per key.
	private static synchronized String storedId(String key) {
		SharedPreferences prefs = ShellContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}
}
