package cn.tornevia.sdk.shell.open;

/**
 * 游戏实现的隐私处理，在初始化之前交给SDK
 */
public interface SdkPrivacyManager {
}
