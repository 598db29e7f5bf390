/*
 * Two-call contract taking the current Activity and an SDKParams map; GameSdkImpl implements it
 * with empty bodies.
 */
package cn.tornevia.sdk.shell;

import android.app.Activity;

import cn.tornevia.sdk.shell.param.SDKParams;

/**
 * SDK业务接口，由插件的委托处理器实现
 */
public interface ISdk {

	void init(Activity activity, SDKParams sdkParams);

	void execute(Activity activity, SDKParams sdkParams);
}
