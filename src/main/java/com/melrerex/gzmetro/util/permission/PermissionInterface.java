package com.melrerex.gzmetro.util.permission;

/**
 * 动态权限返回参数
 */
public interface PermissionInterface {
    /**
     * 获取需要申请的动态权限
     */
    String[] getPermissions();

    /**
     * 权限申请成功的回调
     */
    void requestPermissionsSuccess();

    /**
     * 权限申请失败的回调
     */
    void requestPermissionsFail();

    /**
     * 此次权限申请请求的唯一性识别码
     */
    int getPermissionsRequestCode();

}
