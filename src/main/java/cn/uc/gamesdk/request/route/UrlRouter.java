/*
 * Maps service names to base URLs from routes supplied by a subclass. A full service name is
 * matched first, then its prefix before the first '.', and otherwise DEFAULT_URL is used.
 */
package cn.uc.gamesdk.request.route;

import cn.tornevia.sdk.shell.param.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * URL路由
 */
public abstract class UrlRouter {
	private static final String DEFAULT_URL = "http://stat.example/ng/client";

	private static final String KEY_SERVICE = "service";
	private static final String KEY_PREFIX = "prefix";

	private boolean loaded = false;

	private Map<String, String> prefixUrls;
	private Map<String, String> serviceUrls;

	/**
	 * 加载路由，有缓存机制
	 */
	private boolean ensureLoaded() {
		// Only a non-null route list marks the router as loaded, so a null list is retried on
		// every call. Entries whose type is neither prefix nor service are ignored, and a later
		// entry for the same scope replaces an earlier one.
		if (!loaded) {
			List<RouteEntry> config = loadRoutes();
			if (config != null) {
				prefixUrls = new HashMap<String, String>();
				serviceUrls = new HashMap<String, String>();
				for (RouteEntry params : config) {
					for (String scope : params.scope) {
						if (KEY_PREFIX.equals(params.type)) {
							prefixUrls.put(scope, params.url);
						} else if (KEY_SERVICE.equals(params.type)) {
							serviceUrls.put(scope, params.url);
						}
					}
				}
				loaded = true;
			}
		}
		return loaded;
	}

	/**
	 * 根据服务名返回url
	 * 
	 * @param service
	 *            服务名
	 */
	public String resolveUrl(String service) {
		String url = "";
		if (ensureLoaded()) {
			if (serviceUrls.containsKey(service)) {
				url = serviceUrls.get(service);
			} else {
				// Needs a '.' in the service when no exact route exists, because with none indexOf
				// returns -1 and substring throws. Example: "pay.order" checks the prefix "pay".
				String scope = service.substring(0, service.indexOf('.'));
				if (prefixUrls.containsKey(scope)) {
					url = prefixUrls.get(scope);
				}
			}
		}
		if (url == null || "".equals(url)) {
			url = DEFAULT_URL;
		}
		return url;
	}

	abstract List<RouteEntry> loadRoutes();

	public static class RouteEntry extends Params {
		@Key("type")
		String type;
		@Key("scope")
		List<String> scope;
		@Key("url")
		String url;
	}
}
