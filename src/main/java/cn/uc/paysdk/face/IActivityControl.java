/*
 * Single-method contract handing a plugin a CallbackListener with Boolean result and Bundle data.
 */
package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * 插件接管SDKActivity：设置接收生命周期等事件的侦听器
 */
public interface IActivityControl {

    void setListener(CallbackListener<Boolean, Bundle> listener);
}
