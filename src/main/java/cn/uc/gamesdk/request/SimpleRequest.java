/*
 * Sends one encrypted JSON request for a named service and turns the reply into a Response. post
 * wraps the caller's Params in an envelope holding id, service, game and client info, encrypts it
 * with the key spec from HttpSecurity, and posts it to the URL the shared FileRouter resolves for
 * the service, plus a fixed query string. The reply body is decrypted with the same key spec and
 * parsed; HTTP failures and exceptions come back as Response objects with error codes rather than
 * being thrown.
 */
package cn.uc.gamesdk.request;

import android.text.TextUtils;

import cn.tornevia.sdk.shell.param.ClientType;
import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.JsonUtil;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.http.HttpClient;
import cn.uc.gamesdk.http.HttpResponse;
import cn.uc.gamesdk.request.route.FileRouter;
import cn.uc.gamesdk.request.route.UrlRouter;
import cn.uc.gamesdk.security.HttpSecurity;
import cn.uc.gamesdk.net.security.spec.AesKeySpec;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRequest {

	private static final String TAG = "SimpleRequest";
	private String service;
	private UrlRouter router;
	private HttpClient httpClient;
	private HttpSecurity cipher;

	private SimpleRequest(String service) {
		this.service = service;
		this.router = FileRouter.load();
		this.httpClient = new HttpClient();
		this.cipher = HttpSecurity.getInstance();
	}

	public static SimpleRequest create(String service) {
		return new SimpleRequest(service);
	}

	public Response post(Params data) {
		Response response;
		String requestData = buildRequestBody(data);
		SdkLog.logVerbose(TAG, "post", "request=" + requestData);
		// The key spec is fetched once, so encryption and decryption use the same one.
		AesKeySpec spec = cipher.getKeySpec();
		try {
			// 加密
			byte[] requestByte = cipher.encrypt(requestData.getBytes(), spec);
			SdkLog.logVerbose(TAG, "post", "request=" + new String(requestByte));
			// 发送请求
			HttpResponse httpResponse = sendRequest(requestByte);
			if (httpResponse.isSuccess()) {
				// 解密
				byte[] deResp = cipher.decrypt(httpResponse.getBody(), spec);
				String deRespStr = new String(deResp);
				SdkLog.logVerbose(TAG, "post", "response=" + deRespStr);
				response = JsonUtil.parse(deRespStr, Response.class);
			} else {
				// A non-success HTTP reply keeps the HTTP code and message, so callers can receive
				// codes other than the Response constants.
				response = Response.create(httpResponse.getCode(),
						httpResponse.getMessage());
			}
		} catch (SecurityException e) {
			SdkLog.logWarn(TAG, "post", "加解密失败", e);
			response = Response.create(Response.CODE_DECRYPT_FAILED,
					"加解密失败");
		} catch (Exception e) {
			SdkLog.logWarn(TAG, "post", "发送请求失败", e);
			response = Response.create(Response.CODE_REQUEST_FAILED,
					"请求失败:" + e.getMessage());
		}
		return response;
	}

	private HttpResponse sendRequest(byte[] data) {
		String url = buildUrl();
		if (TextUtils.isEmpty(url))
			throw new IllegalArgumentException("post url is empty");
		SdkLog.logVerbose(TAG, "post", "url=" + url);
		return httpClient.setUrl(url).send(data);
	}

	/**
	 * 生成最终地址
	 */
	private String buildUrl() {
		String url = resolveBaseUrl();
		if (!TextUtils.isEmpty(url)) {
			String appendUrl = buildQuery();
			String linkSep = "?";
			if (!url.endsWith("/")) {
				url += "/";
			}
			url += service;
			if (url.lastIndexOf('?') != -1) {
				linkSep = "&";
			}
			url += linkSep + appendUrl;
		}
		return url;
	}

	/**
	 * @return HttpPost 基础地址
	 */
	private String resolveBaseUrl() {
		String url = "";
		if (!TextUtils.isEmpty(service)) {
			url = router.resolveUrl(service);
		}
		return url;
	}

	/**
	 * 生成URL追加的请求参数
	 */
	private String buildQuery() {
		return new QueryParams().toString();
	}

	private class QueryParams extends Params {

		@Key("ver")
		int ver = 0;
		@Key("df")
		String df = "adat";
		@Key("os")
		String os = "android";

		@Override
		public String toString() {
			// Writes key=value pairs separated by '&', with values appended as they are. A key
			// whose value can't be read is skipped after a warning.
			JSONObject object = toJsonObject();
			Iterator<String> iterator = object.keys();
			StringBuilder sb = new StringBuilder();
			while (iterator.hasNext()) {
				if (sb.length() > 0)
					sb.append("&");
				String key = iterator.next();
				try {
					Object value = object.get(key);
					sb.append(key);
					sb.append("=");
					sb.append(value);
				} catch (JSONException e) {
					SdkLog.logWarn(TAG, "toString", "JSON转换异常", e);
				}
			}
			return sb.toString();
		}
	}

	private class RequestParams extends Params {

		@Key("id")
		long timestamp;
		@Key("service")
		String serviceName;
		@Key("game")
		GameParams gameParams;
		@Key("client")
		ClientType clientInfo;
		@Key("data")
		Params data;

		{
			// This initializer runs before the constructor body and reads the outer service field.
			// As a result, every envelope carries the current time in milliseconds as its id,
			// along with the service it targets.
			timestamp = System.currentTimeMillis();
			serviceName = service;
			gameParams = GameParams.INSTANCE;
			clientInfo = ClientType.DEFAULT;
		}

		RequestParams(Params params) {
			data = params;
		}
	}

	/**
	 * 生成请求参数
	 */
	private String buildRequestBody(Params data) {
		RequestParams requestParams = new RequestParams(data);
		return requestParams.toJsonObject().toString();
	}
}
