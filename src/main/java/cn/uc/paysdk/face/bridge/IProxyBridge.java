/*
 * Contract for binding a plugin object to a host Activity.
 */
package cn.uc.paysdk.face.bridge;

import android.app.Activity;

/**
 * 插件对象挂到SDKActivity上
 */
public interface IProxyBridge {

    void attach(Activity activity);
}
