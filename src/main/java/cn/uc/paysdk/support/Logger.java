/*
 * Forwards the shell's log calls, with tag and message, to static methods of
 * cn.uc.paysdk.log.Logger, passing its JAVA_TAG as the first argument. log simply calls info. Both
 * error methods also pass CommonVars.GAME_ID, and one of them also passes an integer code.
 */
package cn.uc.paysdk.support;

import cn.uc.paysdk.common.CommonVars;

/**
 * 壳内部日志，交给cn.uc.paysdk.log.Logger处理
 */
public class Logger {

    public static void debug(String tag, String msg) {
        cn.uc.paysdk.log.Logger.d(cn.uc.paysdk.log.Logger.JAVA_TAG, tag, msg);
    }

    public static void info(String tag, String msg) {
        cn.uc.paysdk.log.Logger.i(cn.uc.paysdk.log.Logger.JAVA_TAG, tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        cn.uc.paysdk.log.Logger.w(cn.uc.paysdk.log.Logger.JAVA_TAG, tag, msg);
    }

    public static void error(String tag, String msg) {
        cn.uc.paysdk.log.Logger.e(cn.uc.paysdk.log.Logger.JAVA_TAG, tag, msg, CommonVars.GAME_ID);
    }

    public static void error(String tag, int code, String msg) {
        cn.uc.paysdk.log.Logger.e(cn.uc.paysdk.log.Logger.JAVA_TAG, tag, code, msg, CommonVars.GAME_ID);
    }
}
