/*
 * HTTP result built only through two factories: one pairs a code with a message and an empty body,
 * the other pairs a code with a body and an empty message.
 */
package cn.uc.gamesdk.http;

/**
 * HTTP响应：状态码，出错时的说明，响应体
 */
public class HttpResponse {

	private final int code;
	private final String message;
	private final byte[] body;

	private HttpResponse(int code, String message, byte[] body) {
		this.code = code;
		this.message = message;
		this.body = body;
	}

	public static HttpResponse create(int code, String message) {
		return new HttpResponse(code, message, new byte[0]);
	}

	public static HttpResponse create(int code, byte[] body) {
		return new HttpResponse(code, "", body);
	}

	public boolean isSuccess() {
		// Any 2xx status counts as success, e.g. 204 yes, 304 no.
		return code >= 200 && code < 300;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public byte[] getBody() {
		return body;
	}
}
