/*
 * Wraps one untitled, non-cancellable Dialog that holds only a spinner. show and hide check
 * isShowing first, so repeated calls do nothing extra. Back presses cannot dismiss it, so every
 * show needs a matching hide.
 */
package com.velradex.photoframes.text.collage;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A modal "please wait" spinner owned by an activity.
 */
public class LoadingHelper {
    private final Dialog dialog;

    public LoadingHelper(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
