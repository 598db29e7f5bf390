/*
 * Short network label: "" with no active network, "wifi" for Wi-Fi, otherwise the extra info or
 * the type name, lower-cased.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {

    /**
     * 通信网络名称，如wifi，gprs或cmnet；无网络时为空串
     */
    public static String getApnName(Context context) {
        NetworkInfo info = NetWorkInfoUtil.getActiveNetwork(context);
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // For example, extra info "CMNET" yields "cmnet"; without extra info a mobile link gives
        // its type name, such as "mobile".
        String apn = info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
        return apn != null ? apn.toLowerCase() : "";
    }
}
