/*
 * Reports one stage event as an action log. The three arguments are joined with backticks into the
 * message, the three version strings likewise into the detail, and both go out with the report
 * tag, false and the game id.
 */
package cn.uc.paysdk.support;

import cn.uc.paysdk.common.CommonVars;

/**
 * 阶段事件上报：作为行为日志交给cn.uc.paysdk.log.Logger
 */
public class ErrorReporter {
    private static final String TAG = "report";

    public static void report(String stage, String arg1, String arg2, String arg3, String sdkVersion, String shellVersion, String ci) {
        cn.uc.paysdk.log.Logger.logActionWithDetail(TAG, stage, arg1 + "`" + arg2 + "`" + arg3,
                sdkVersion + "`" + shellVersion + "`" + ci, false, CommonVars.GAME_ID);
    }
}
