// Stand-in for the PermissionGen library (kr.co.namee.permissiongen): fluent runtime-permission request from a Fragment.
package kr.co.namee.permissiongen;

import android.support.v4.app.Fragment;

/**
 * Unlike the library, request() always asks for every listed permission, even ones already
 * granted, and never calls an annotated result method itself.
 */
public class PermissionGen {
    private final Fragment fragment;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Fragment fragment) { this.fragment = fragment; }

    public static PermissionGen with(Fragment fragment) { return new PermissionGen(fragment); }

    public PermissionGen addRequestCode(int code) { requestCode = code; return this; }

    public PermissionGen permissions(String... perms) { permissions = perms; return this; }

    public void request() { fragment.requestPermissions(permissions, requestCode); }
}
