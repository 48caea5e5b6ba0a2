// Stand-in for the permission library, which is served only in a later form: the listener that
// TedPermission.check() answers.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
