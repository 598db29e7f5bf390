/*
 * Returns Build.VERSION.RELEASE; the Context parameter is not read.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Build;

public class SystemInfoUtil {

    /** 操作系统版本 */
    public static String getSysVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
