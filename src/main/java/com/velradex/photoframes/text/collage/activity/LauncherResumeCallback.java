/*
 * When the permission helper signals that it may proceed, this callback asks the stored launcher
 * activity to open the deleted-images screen.
 */
package com.velradex.photoframes.text.collage.activity;

import com.velradex.photoframes.text.collage.permission.PermissionHelper;

class LauncherResumeCallback implements PermissionHelper.PermissionGrantedCallback {
    final LauncherActivity activity;

    LauncherResumeCallback(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProceed() {
        activity.openDeletedImages();
    }
}
