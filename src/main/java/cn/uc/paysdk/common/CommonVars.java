/*
 * Holds process-wide static configuration for the pay SDK: fixed constants, device and user
 * fields, and the log server address. initVars is the entry point: it calls initEnvironment to
 * capture the application context, a weak activity reference and device info, then overrides the
 * log server from saved preferences and copies game, channel, user and mode values out of the
 * host's Bundle. Every field is a mutable static shared by the whole process, so other classes
 * read whatever the last initVars or setContext call wrote; PrefsStore, for one, needs context to
 * be set before its first use.
 */
package cn.uc.paysdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.SystemInfoUtil;
import cn.uc.paysdk.face.commons.SDKError;

import java.lang.ref.WeakReference;

/**
 * 公共常量定义区
 *
 */
public class CommonVars {

    /**
     * 支付界面风格0
     */
    public static final int GUI_STYLE_0 = 0;

    /**
     * 支付界面风格1
     */
    public static final int GUI_STYLE_1 = 1;

    /**
     * 是否为生产环境
     */
    public static final boolean release = false;

    public static String InstallList = "";

    /**
     * SDK版本
     */
    public static String SDK_VERSION = "7.0.3.0";
    /**
     * Unlike SDK_VERSION, which UpgradeChecker raises when it finds a newer installed or staged
     * package, this keeps the built-in value.
     */
    public static final String SDK_SHELL_VERSION = "7.0.3.0";

    /**
     * 游戏SDK版本号
     */
    public static String GAME_SDK_VER = "";
    /**
     * 游戏传入的业务ID
     */
    public static String GAME_BIZ_ID = CommonVars.BIZ_JY;

    /**
     * 调试模式
     */
    public static boolean debugMode = false;

    /**
     * Application context, written by setContext or initEnvironment; it stays null until one of
     * them runs.
     */
    public static Context context = null;

    /**
     * Held weakly so this static field does not keep a destroyed Activity alive; get() may return
     * null.
     */
    public static WeakReference<Activity> activity = null;

    /**
     * 设备型号
     */
    public static String EQUIPMENT_MODEL;
    /**
     * 操作系统名称
     */
    public static String EQUIPMENT_OS_NAME = "Android";
    /**
     * 操作系统版本
     */
    public static String EQUIPMENT_OS;
    /**
     * 手机号码
     */
    public static String PHONE_NUMBER = "";
    /**
     * 手机的IMSI码
     */
    public static String PHONE_IMSI = "";
    /**
     * 手机的IMEI码
     */
    public static String EQUIPMENT_IMEI = "";
    /**
     * 通道ID
     */
    public static String CHANNEL_ID = "";
    /**
     * 游戏ID
     */
    public static String GAME_ID = "";
    /**
     * UC登录用户ID
     */
    public static String USER_ID = "";
    /**
     * UC登录ID
     */
    public static String UCID = "";
    /**
     * utdid
     */
    public static String UTDID = "";
    /**
     * 游戏SDK渠道标识Channel Information
     */
    public static String GAME_SDK_CI = "";

    /**
     * 通信网络名称，如wifi，gprs或cmnet
     */
    public static String NETWORK_TYPE;

    /**
     * Android设备物理地址(MAC地址)
     */
    public static String EQUIPMENT_MAC;

    /**
     * sim卡iccid号
     */
    public static String SIM_ICCID = "";

    /**
     * sim卡运营商名字
     */
    public static String SIM_OPERATOR;

    /**
     * 获取手机系统的UMID
     */
    public static String UMID = "";

    /**
     * SDK集成方式 0 单模式集成 1多模式集成
     */
    public static int INTEGRATION_MODE = CommonVars.MODE_SINGLE_INTEGRATION;

    /**
     * Default for INTEGRATION_MODE; initVars stores any parsed integer, not only 0 or 1.
     */
    public static final int MODE_SINGLE_INTEGRATION = 0;

    public static final int MODE_MULTI_INTEGRATION = 1;

    /**
     * 日志服务器地址
     */
    public static String LOG_SERVER = "https://paycenter-log.9game.cn/psdk/logv3.htm";

    //以下为字符串常量

    public static final String BIZ_DAO = "DAO";

    public static final String BIZ_DAS = "DAS";

    public static final String BIZ_PP = "PP";

    public static final String BIZ_JY = "JY";

    public static final String BIZ_FT = "FT";

    public static final String BIZ_AP = "AP";

    /**
     * 保存当前上下文信息
     *
     */
    public static void setContext(Activity context) {
        // Keeps the application context for long-lived use and only a weak reference to the
        // activity itself.
        CommonVars.context = context.getApplicationContext();
        CommonVars.activity = new WeakReference<Activity>(context);
    }

    /**
     * 初始化环境相关变量
     *
     */
    private static void initEnvironment(Context context, Bundle data) {
        CommonVars.context = context.getApplicationContext();
        // The cast means context must be an Activity, or a ClassCastException is thrown.
        CommonVars.activity = new WeakReference<Activity>((Activity) context);
        // 设备model
        EQUIPMENT_MODEL = DeviceInfoUtil.getPhoneStyle(CommonVars.context);
        // 设备os
        EQUIPMENT_OS = SystemInfoUtil.getSysVersion(CommonVars.context);
        // 网络类型
        NETWORK_TYPE = APNUtil.getApnName(CommonVars.context);

        // Bundle.getString with a default needs API level 12, hence the version check; with null
        // data or an older API these fields keep their earlier values, which is null for
        // EQUIPMENT_MAC and SIM_OPERATOR. A missing key such as "mac" yields "".
        if (data != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            CommonVars.EQUIPMENT_MAC = data.getString("mac", "");
            CommonVars.SIM_ICCID = data.getString("iccid", "");
            CommonVars.EQUIPMENT_IMEI = data.getString("imei", "");
            CommonVars.PHONE_IMSI = data.getString("imsi", "");
            CommonVars.SIM_OPERATOR = data.getString("sim_operator", "");
            CommonVars.UMID = data.getString("umid", "");
        }
    }

    /**
     * 初始化Vars相关变量
     *
     */
    public static SDKError initVars(Context context, Bundle data) {
        // Runs first so the context and device fields are set; it tolerates null data, but the
        // reads below use data directly, so data must not be null.
        initEnvironment(context, data);

        // getUserdata returns "" when nothing is saved, so the isEmpty test keeps the built-in
        // LOG_SERVER in that case.
        String server = SharePreferenceCustom.getUserdata(context, SharePreferenceCustom.LOG_SERVER);
        if (!TextUtils.isEmpty(server)) {
            LOG_SERVER = server;
        }

        CommonVars.debugMode = data.getBoolean("debug_mode", false);

        // The one-argument getString returns null for an absent key, so these fields can become
        // null rather than the "" they start with.
        CommonVars.GAME_SDK_VER = data.getString("game_sdk_ver");
        CommonVars.CHANNEL_ID = data.getString("channel_id");

        // For example, "1" gives 1, while "abc" (NumberFormatException) or an absent or empty
        // value gives MODE_SINGLE_INTEGRATION.
        String integration_mode = data.getString("integration_mode");
        if (!TextUtils.isEmpty(integration_mode)) {
            try {
                CommonVars.INTEGRATION_MODE = Integer.parseInt(integration_mode);
            } catch (NumberFormatException e) {
                CommonVars.INTEGRATION_MODE = CommonVars.MODE_SINGLE_INTEGRATION;
            }

        } else {
            CommonVars.INTEGRATION_MODE = CommonVars.MODE_SINGLE_INTEGRATION;
        }

        CommonVars.USER_ID = data.getString("user_id");
        CommonVars.UCID = data.getString("ucid");
        CommonVars.UTDID = data.getString("utdid");
        // Falls back to "JY" when biz_id is absent.
        CommonVars.GAME_BIZ_ID = data.getString("biz_id", CommonVars.BIZ_JY);

        // Always returns null; no path here builds an SDKError.
        return null;
    }

    /**
     * 验证是否为登录SDK初始化
     *
     */
    public static boolean isLoginSDKInit(Bundle b) {
        String ucid = b.getString("ucid");
        String bizid = b.getString("biz_id");
        // True only for an exact, case-sensitive "JY" with a non-empty ucid: biz_id "JY" with ucid
        // "123" gives true, while "jy" or an empty ucid gives false.
        return BIZ_JY.equals(bizid) && !TextUtils.isEmpty(ucid);
    }

    /**
     * 是否弹出支付界面
     *
     */
    public static boolean isPopPay() {
        return true;
    }
}
