/*
 * Returns Build.MODEL; the Context parameter is not read.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Build;

public class DeviceInfoUtil {

    /** 设备型号 */
    public static String getPhoneStyle(Context context) {
        return Build.MODEL;
    }
}
