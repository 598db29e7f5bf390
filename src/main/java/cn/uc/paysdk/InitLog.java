/*
 * Reports the three SDK init milestones, start, failure and success, through ErrorReporter, each
 * tagged with the SDK version, a fixed version string and CommonVars.GAME_SDK_CI. start records
 * the timestamp that suc subtracts to report elapsed milliseconds, so suc is meaningful only after
 * start; otherwise startTime is still 0 and the raw current time is reported.
 */
package cn.uc.paysdk;

import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.support.ErrorReporter;
import cn.uc.paysdk.support.SpaceChecker;

public class InitLog {

  private static long startTime = 0;

  public static final int STAGE_1 = 1;
  public static final int STAGE_2 = 2;
  public static final int STAGE_3 = 3;
  public static final int STAGE_4 = 4;
  public static final int STAGE_5 = 5;
  public static final int STAGE_6_ALT = 6;
  /**
   * Has the same value as STAGE_6_ALT, so the two compare equal.
   */
  public static final int STAGE_6 = 6;
  public static final int STAGE_8 = 8;
  public static final int STAGE_9 = 9;

  public static void start(String pluginState, Intent intent) {
    startTime = System.currentTimeMillis();
    // The intent is reported in text form, described by SpaceChecker, in the third field.
    ErrorReporter.report("init_start", pluginState, SpaceChecker
        .describeIntent(intent), "", CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
  }

  public static void fail(String pluginState, int code, String msg) {
    ErrorReporter.report("init_fail", pluginState, String.valueOf(code), msg, CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
  }

  public static void suc(String pluginState) {
    ErrorReporter.report("init_suc", pluginState, String.valueOf(System.currentTimeMillis()
        - startTime), "", CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
  }

}
