/*
 * An edit field that catches the back key before the soft keyboard sees it and hides the keyboard.
 * On alternating back events it also asks the activity that created it to reset its panels or
 * toolbar. Each constructor stores one activity and sets target to a number from 1 to 6.
 * onKeyPreIme uses that number to pick which stored activity to call, and the other activity
 * fields stay null.
 */
package com.velradex.photoframes.text.collage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.velradex.photoframes.text.collage.activity.CollageActivity;
import com.velradex.photoframes.text.collage.activity.EditPhotoActivity;
import com.velradex.photoframes.text.collage.activity.MainActivity;
import com.velradex.photoframes.text.collage.activity.PhotoPipShapesActivity;
import com.velradex.photoframes.text.collage.activity.PhotoPipeActivity;
import com.velradex.photoframes.text.collage.activity.ScrapBookActivity;

public class BackKeyHandler extends androidx.appcompat.widget.AppCompatEditText {
    MainActivity mainActivity;
    EditPhotoActivity editPhotoActivity;
    CollageActivity collageActivity;
    ScrapBookActivity scrapBookActivity;
    PhotoPipeActivity pipActivity;
    PhotoPipShapesActivity pipShapesActivity;

    /**
     * Toggles between 0 and 1: the event that finds 0 acts and moves it to 1, and the next event
     * takes it to 2, which is reset to 0.
     */
    private int pressCount = 0;


    public BackKeyHandler(MainActivity activity) {
        super(activity);
        mainActivity = activity;
        target = 1;
    }

    public BackKeyHandler(EditPhotoActivity activity) {
        super(activity);
        editPhotoActivity = activity;
        target = 2;
    }

    public BackKeyHandler(CollageActivity activity) {
        super(activity);
        collageActivity = activity;
        target = 3;
    }

    public BackKeyHandler(ScrapBookActivity activity) {
        super(activity);
        scrapBookActivity = activity;
        target = 4;
    }

    public BackKeyHandler(PhotoPipeActivity activity) {
        super(activity);
        pipActivity = activity;
        target = 5;
    }

    public BackKeyHandler(PhotoPipShapesActivity activity) {
        super(activity);
        pipShapesActivity = activity;
        target = 6;
    }


    /**
     * Field initialisers run before each constructor body, so this 0 is overwritten by the
     * constructor's value from 1 to 6.
     */
    int target = 0;


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The event action is not checked, so a down and an up event for the same key both arrive
        // here and each one advances pressCount.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden on every back event, including the ones that do not reset
            // anything.
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            // every second back press is ignored
            if (pressCount == 0) {
                pressCount++;
                if (target == 1) {
                    mainActivity.resetPanels();
                }
                if (target == 2) {
                    editPhotoActivity.resetPanelsDelayed();
                }
                if (target == 3)
                    collageActivity.scheduleTextPanelReset();
                if (target == 4)
                    scrapBookActivity.resetTextPanels();
                if (target == 5)
                    pipActivity.restoreToolbar();
                if (target == 6)
                    pipShapesActivity.restoreToolbar();
            } else {
                pressCount++;
                if (pressCount == 2)
                    pressCount = 0;
            }

        }
        // Returning false leaves the back event unconsumed, so normal back handling still runs
        // afterwards.
        return false;
    }

}
