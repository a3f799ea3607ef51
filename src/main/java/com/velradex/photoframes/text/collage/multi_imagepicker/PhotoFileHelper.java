/*
 * Keeps one photo path, asks the system media scanner to index that file, and carries the path
 * across activity recreation in a saved-state Bundle under mCurrentPhotoPath.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;

class PhotoFileHelper {
    private String currentPhotoPath;

    private Context context;

    PhotoFileHelper(Context context) {
        this.context = context;
    }


    void scanPhoto(MediaScannerConnection.OnScanCompletedListener listener) {
        // A null MIME type array lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(context,
                new String[]{currentPhotoPath}, null, listener);
    }

    String getCurrentPhotoPath() {
        return currentPhotoPath;
    }


    void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mCurrentPhotoPath")) {
                currentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            }
        }
    }

    void saveState(Bundle outState) {
        // A null path is not saved, so a later restore leaves the field unchanged.
        if (outState != null && currentPhotoPath != null) {
            outState.putString("mCurrentPhotoPath",
                    currentPhotoPath);
        }
    }
}
