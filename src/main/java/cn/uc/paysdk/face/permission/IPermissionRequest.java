package cn.uc.paysdk.face.permission;

/**
 * 插件的权限申请实现；作为IProxyBridge时挂到权限模式的SDKActivity上
 */
public interface IPermissionRequest {
}
