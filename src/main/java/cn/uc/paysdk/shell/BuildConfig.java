package cn.uc.paysdk.shell;

public final class BuildConfig {
    /** 支付SDK壳调试模式 */
    public static final boolean DEBUG_MODE = false;
}
