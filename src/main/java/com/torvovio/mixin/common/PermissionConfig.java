/*
 * Holds the SDK's required permission list and checks whether a package is installed.
 * InstanceHolder gives one shared instance, though the implicit constructor stays public.
 */
package com.torvovio.mixin.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

/**
 * <B>说明：</B><br>
 * SDK 所需的权限，以及客户端安装检查
 */
public class PermissionConfig {

    public static class InstanceHolder {
        public static final PermissionConfig instance = new PermissionConfig();
    }

    /**
     * AndroidManifest 中必须声明的权限
     */
    public final List<String> permissionList = Collections.singletonList(Manifest.permission.INTERNET);

    public boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which maps to
            // false; flags 0 asks for no extra details.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
