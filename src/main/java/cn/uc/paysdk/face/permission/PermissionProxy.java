/*
 * Singleton slot for the plugin's IPermissionRequest; getRequestImpl returns null until
 * setRequestImpl runs, and a later set replaces the earlier one.
 */
package cn.uc.paysdk.face.permission;

/**
 * 保存插件交来的权限申请实现
 */
public class PermissionProxy {
    private static final PermissionProxy INSTANCE = new PermissionProxy();
    private IPermissionRequest requestImpl;

    public static PermissionProxy getInstance() {
        return INSTANCE;
    }

    public void setRequestImpl(IPermissionRequest requestImpl) {
        this.requestImpl = requestImpl;
    }

    public IPermissionRequest getRequestImpl() {
        return requestImpl;
    }
}
