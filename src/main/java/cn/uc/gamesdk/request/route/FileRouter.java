/*
 * Supplies UrlRouter with route entries read from route.json, preferring a copy under the app's
 * data directory over the one bundled in assets. openConfig picks the stream, and loadRoutes reads
 * the "route" array from it and closes it. load always hands out the single shared instance, so
 * routes parsed once are reused by every caller.
 */
package cn.uc.gamesdk.request.route;

import android.util.Log;

import cn.tornevia.sdk.shell.ShellContext;
import cn.tornevia.sdk.shell.util.IoUtil;
import cn.tornevia.sdk.shell.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件路由
 */
public class FileRouter extends UrlRouter {
	private static final String TAG = FileRouter.class.getSimpleName();
	private static final String ROUTE_FILE = "route.json";
	private static final String ROUTE_KEY = "route";

	private static FileRouter INSTANCE = new FileRouter();

	public static FileRouter load() {
		return INSTANCE;
	}

	private FileRouter() {
	}

	/**
	 * 获取配置的输入流
	 */
	private InputStream openConfig() {
		// 从私有目录获取
		String mainFolder = ShellContext.getContext().getFilesDir().getParent();
		String configPath = "ucgamesdk" + File.separator + "config"
				+ File.separator + ROUTE_FILE;
		File dataConfig = new File(mainFolder + File.separator + configPath);
		InputStream input = null;
		// A file that exists but can't be opened falls through to the assets copy.
		if (dataConfig.exists()) {
			try {
				input = new FileInputStream(dataConfig);
				return input;
			} catch (FileNotFoundException e) {
				Log.w(TAG, "selectConfig", e);
			}
		}
		// 从assets目录获取
		try {
			input = ShellContext.getAssets().open(configPath);
		} catch (IOException e) {
			Log.w(TAG, "selectConfig", e);
		}
		// Null when neither source can be opened.
		return input;
	}

	@Override
	List<RouteEntry> loadRoutes() {
		List<RouteEntry> config = null;
		InputStream input = openConfig();
		if (input != null) {
			try {
				String text = IoUtil.readText(input);
				JSONArray array = new JSONObject(text).getJSONArray(ROUTE_KEY);
				config = JsonUtil.parse(array, RouteEntry.class);
			} catch (Exception e) {
				Log.w(TAG, "buildParams", e);
			} finally {
				IoUtil.close(input);
			}
		}
		// Null on a missing file or any parse error, which leaves UrlRouter unloaded so it tries
		// again on the next lookup.
		return config;
	}
}
