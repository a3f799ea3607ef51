/*
 * Gates storage work on both the read and write external-storage permissions together.
 * requestStoragePermission runs the callback immediately only when nothing is missing. Otherwise
 * it starts the system dialog under STORAGE_REQUEST and returns without calling the callback. The
 * host activity must then pass its onRequestPermissionsResult arguments to handleRequestResult,
 * which reports each grant by type and finally whether every result was a grant.
 */
package com.velradex.photoframes.text.collage.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission: proceeds at once when it is granted, else asks for it. The activities
 * replay their pending action when the answer arrives through handleRequestResult.
 */
public class PermissionHelper {
    /**
     * handleRequestResult acts only on results carrying this code; any other request code is
     * ignored there.
     */
    public static final int STORAGE_REQUEST = 101;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public enum PermissionType {
        WRITE, READ
    }

    public interface PermissionGrantedCallback {
        void onProceed();
    }

    public interface PermissionResultListener {
        void onPermissionGranted(PermissionType permission);

        void onGranted();
    }

    /** Nothing is prepared ahead: each request is made when an action needs storage. */
    public static void initialize(Activity activity, String appName) {
    }

    /**
     * Returns true as soon as either permission is missing, and false only when both are granted.
     */
    public static boolean needsStoragePermission(Activity activity) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void requestStoragePermission(Activity activity, PermissionGrantedCallback callback) {
        if (needsStoragePermission(activity)) {
            ActivityCompat.requestPermissions(activity, STORAGE, STORAGE_REQUEST);
        } else {
            callback.onProceed();
        }
    }

    public static void handleRequestResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionResultListener listener) {
        // An empty result array returns without calling the listener at all, so neither
        // onPermissionGranted nor onGranted fires.
        if (requestCode != STORAGE_REQUEST || grantResults.length == 0) {
            return;
        }
        boolean all = true;
        // Walks both arrays up to the shorter length, and any granted name other than WRITE is
        // reported as READ. Example: results {granted, denied} for {READ, WRITE} give
        // onPermissionGranted(READ) and no onGranted.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                all = false;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                listener.onPermissionGranted(PermissionType.WRITE);
            } else {
                listener.onPermissionGranted(PermissionType.READ);
            }
        }
        if (all) {
            listener.onGranted();
        }
    }
}
