/*
 * Checked exception carrying only a message, used to signal that no usable Activity is available.
 */
package cn.tornevia.sdk.shell.exception;

/**
 * activity无效
 */
public class AliLackActivityException extends Exception {

	public AliLackActivityException(String message) {
		super(message);
	}
}
