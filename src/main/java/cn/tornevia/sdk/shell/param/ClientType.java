/*
 * Fixed client descriptor that Params.toJsonObject serializes as {"os":"android"}; the private
 * constructor leaves DEFAULT as the only instance created here.
 */
package cn.tornevia.sdk.shell.param;

/**
 * 客户端类型，随请求发出
 */
public class ClientType extends Params {

	public static final ClientType DEFAULT = new ClientType("android");

	@Key("os")
	final String os;

	private ClientType(String os) {
		this.os = os;
	}
}
