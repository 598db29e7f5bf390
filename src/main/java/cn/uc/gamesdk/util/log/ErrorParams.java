/*
 * Error log record whose four @Key fields serialize via Params.toJsonObject; null strings are
 * omitted, while level always appears.
 */
package cn.uc.gamesdk.util.log;

import cn.tornevia.sdk.shell.param.Params;

/**
 * 错误日志内容
 */
public class ErrorParams extends Params {

	@Key("className")
	public String className;
	@Key("methodName")
	public String methodName;
	@Key("content")
	public String content;
	@Key("level")
	public int level;
}
