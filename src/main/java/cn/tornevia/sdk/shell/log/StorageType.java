/*
 * Two storage targets, the external card or app-internal storage.
 */
package cn.tornevia.sdk.shell.log;

public enum StorageType {
	SDCARD, INTERNAL
}
