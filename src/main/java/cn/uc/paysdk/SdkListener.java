/*
 * Singleton result listener that forwards each pay success or failure to PayLog; getSdkListener
 * always returns the same instance.
 */
package cn.uc.paysdk;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * 插件调度器登记的结果侦听器：支付结果记入支付日志
 */
public class SdkListener {
    private static final SdkListener INSTANCE = new SdkListener();

    public static SdkListener getSdkListener() {
        return INSTANCE;
    }

    public void onPaySuccess(Response response) {
        PayLog.paySuc(response);
    }

    public void onPayFail(SDKError error) {
        PayLog.payFail(error);
    }
}
