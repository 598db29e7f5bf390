/*
 * Reports the payment flow through ErrorReporter in two phases: opening the pay screen (start,
 * openFail, openSuc) and the payment outcome (paySuc, payFail). start stores one static timestamp
 * that both openSuc and paySuc subtract, so both elapsed times count from the latest start call,
 * and a second start resets them. Every report ends with the SDK version, a fixed version string
 * and CommonVars.GAME_SDK_CI.
 */
package cn.uc.paysdk;

import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.support.ErrorReporter;
import cn.uc.paysdk.support.SpaceChecker;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;

public class PayLog {
  public static final int STAGE_1 = 1;
  public static final int STAGE_2 = 2;
  public static final int STAGE_3 = 3;
  public static final int STAGE_4 = 4;
  public static final int STAGE_5 = 5;
  public static final int STAGE_6 = 6;
  public static final int STAGE_7 = 7;
  public static final int STAGE_8 = 8;
  public static final int STAGE_9 = 9;

  private static long startTime = 0;

  public static void start(Intent intent) {
    startTime = System.currentTimeMillis();

    ErrorReporter.report("open_pay_start", SpaceChecker.describeIntent(intent), "", "",
        CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
  }

  public static void openFail(int code, String msg) {
    ErrorReporter.report("open_pay_fail", String.valueOf(code), msg, "",
        CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
  }

  public static void openSuc() {
    // Elapsed milliseconds since start; for example, start at 1000 and openSuc at 1850 reports
    // "850".
    ErrorReporter.report("open_pay_suc", String.valueOf(System.currentTimeMillis() - startTime), "", "",
        CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
  }

  public static void paySuc(Response r) {
    String msg = "";
    // A null response still produces a report, with an empty trade id.
    if (r != null) {
      msg = r.getTradeId();
    }
    // Unlike openSuc, the elapsed time sits in the third field here, because the trade id takes
    // the second.
    ErrorReporter.report("pay_suc", msg, String
            .valueOf(System.currentTimeMillis() - startTime), "",
        CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
  }

  public static void payFail(SDKError e) {
    String err = "";
    String msg = "";
    // A null error reports an empty code and message rather than throwing.
    if (e != null) {
      err = String.valueOf(e.getCode());
      msg = e.getMessage();
    }

    ErrorReporter.report("pay_fail", err, msg, "", CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
  }

}
