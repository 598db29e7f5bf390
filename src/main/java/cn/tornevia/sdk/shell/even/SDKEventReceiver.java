package cn.tornevia.sdk.shell.even;

/**
 * 游戏的SDK事件接收器
 */
public abstract class SDKEventReceiver extends BaseReceiver {
}
