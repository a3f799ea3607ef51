/*
 * When the permission helper signals that it may proceed, this callback opens the camera on the
 * launcher activity it holds.
 */
package com.velradex.photoframes.text.collage.activity;

import com.velradex.photoframes.text.collage.permission.PermissionHelper;

class LauncherExitCallback implements PermissionHelper.PermissionGrantedCallback {
    final LauncherActivity activity;

    LauncherExitCallback(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProceed() {
        this.activity.openCamera();
    }
}
