/*
 * Holds a server reply as a request id, a status with code and message, and a data string, mapped
 * to JSON keys through the Params annotations; create builds local replies, including those
 * carrying the negative failure codes.
 */
package cn.uc.gamesdk.request;

import cn.tornevia.sdk.shell.param.Params;

/**
 * 响应内容
 */
public class Response extends Params {

	public static final int CODE_SUCCESS = 1;
	public static final int CODE_10 = 10;
	public static final int CODE_99 = 99;
	public static final int CODE_999 = 999;
	public static final int CODE_DECRYPT_FAILED = -999; // 加解密失败
	public static final int CODE_REQUEST_FAILED = -9999; // 本地请求失败

	@Key("id")
	long requestId;
	@Key("state")
	Status state;
	@Key("data")
	String data;

	public Response() {
		this.data = "";
	}

	/**
	 * Reads state directly, so state must already be set, either by JSON parsing or by create.
	 */
	public int getCode() {
		return state.code;
	}

	public boolean isSuccess() {
		return CODE_SUCCESS == state.code;
	}

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return toJsonObject().toString();
	}

	/**
	 * Only state is filled; requestId stays 0 and data stays empty.
	 */
	public static Response create(int code, String msg) {
		Response response = new Response();
		response.state = new Status();
		response.state.code = code;
		response.state.msg = msg;
		return response;
	}

	public static class Status extends Params {

		/**
		 * 失败时为错误码
		 */
		@Key("code")
		int code;
		/**
		 * 失败时为错误描述
		 */
		@Key("msg")
		String msg;

		public Status() {
			this.msg = "";
		}
	}
}
