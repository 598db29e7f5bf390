/*
 * Usable-byte counts: internal uses the app files directory, while external first checks the
 * mounted state and returns 0 otherwise.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Environment;

public class StorageUtil {

    /** 内部存储可用字节数 */
    public static long getInternalStorageAvailableSize(Context context) {
        return context.getFilesDir().getUsableSpace();
    }

    /** 外部存储可用字节数，未挂载时为0 */
    public static long getExternalStorageAvailableSize(Context context) {
        // Read-only mounts count as unavailable, because only MEDIA_MOUNTED passes this check.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
