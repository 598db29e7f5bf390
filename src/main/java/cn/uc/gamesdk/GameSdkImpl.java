/*
 * ISdk implementation whose init and execute both have empty bodies, so calling either on this
 * class has no effect.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.param.SDKParams;

/**
 * 壳端的ISdk实现：代理取它的接口，插件的委托处理器拿到它，业务由插件完成
 */
public class GameSdkImpl implements ISdk {

	@Override
	public void init(Activity activity, SDKParams sdkParams) {
	}

	@Override
	public void execute(Activity activity, SDKParams sdkParams) {
	}
}
