/*
 * Checked exception carrying only a message, used to signal use before initialization.
 */
package cn.tornevia.sdk.shell.exception;

/**
 * SDK未初始化
 */
public class AliNotInitException extends Exception {

	public AliNotInitException(String message) {
		super(message);
	}
}
