/*
 * Provides a free-space test for the app's internal files directory and a text form of an Intent.
 */
package cn.uc.paysdk.support;

import android.content.Context;
import android.content.Intent;

/**
 * 存储空间检查和Intent描述
 */
public class SpaceChecker {

    /** 内部存储是否还有minMb兆可用 */
    public static boolean hasEnoughSpace(Context context, int minMb) {
        // Multiplying as long avoids int overflow: 4096 MB is 4294967296 bytes, which is beyond
        // the int range.
        return context.getFilesDir().getUsableSpace() >= minMb * 1024L * 1024L;
    }

    /** Intent的文字描述(URI形式，含extras) */
    public static String describeIntent(Intent intent) {
        // A null intent gives an empty string instead of throwing.
        return intent == null ? "" : intent.toUri(0);
    }
}
