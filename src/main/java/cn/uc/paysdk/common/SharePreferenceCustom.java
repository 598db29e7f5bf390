/*
 * Reads and writes string values in the private SharedPreferences file "serviceMemory"; CommonVars
 * reads its "logServer" key to override the log endpoint. Both methods synchronize on the class,
 * and writes are committed synchronously.
 */
package cn.uc.paysdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 *
 * 自定义SharePreference
 *
 */
public class SharePreferenceCustom {

    public static final String SERVICE_MEM_FILE_NAME = "serviceMemory";
    public static final String ONLINE_UPDATE_TIME = "onlineUpdateTime";
    public static final String FIRST_TIME_USED = "firstTimeUsed";

    public static final String LOG_SERVER = "logServer";

    /**
     * 保存用户数据
     *
     */
    public static synchronized void saveUserdata(Context context, String attrName, String attrValue) {
        SharedPreferences preferences = context.getSharedPreferences(SERVICE_MEM_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(attrName, attrValue);
        // commit writes to disk before returning; its boolean result is ignored.
        editor.commit();
    }

    public static synchronized String getUserdata(Context context, String attrName) {
        SharedPreferences preferences = context.getSharedPreferences(SERVICE_MEM_FILE_NAME, Context.MODE_PRIVATE);
        String str = preferences.getString(attrName, "");
        // Normalizes the result so callers never get null; a missing key gives "".
        if (TextUtils.isEmpty(str))
        {
            str = "";
        }
        return str;
    }
}
