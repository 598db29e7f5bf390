/*
 * Reports whether the active network is connected, using ShellContext, so ActivityHolder must be
 * set first; a missing ConnectivityManager or no active network gives false.
 */
package cn.tornevia.sdk.shell.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.tornevia.sdk.shell.ShellContext;

public class NetworkUtil {

	/**
	 * 是否有可用网络
	 */
	public static boolean isAvailable() {
		ConnectivityManager manager = (ConnectivityManager) ShellContext.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
