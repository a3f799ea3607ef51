/*
 * Builds a fresh LauncherActivity for each test and checks what its promo tiles show and which
 * intents its buttons start. Views are pressed through TestFiles.tap, and started() reads the
 * intent the activity launched next. The cases cover the built-in tile titles, resetting the text
 * dialog's style grid on cancel, the share chooser, the more-apps page, the rate-us fallback
 * chain, and leaving through the exit page.
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.started;
import static com.velradex.photoframes.text.collage.TestFiles.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.exitpage_new.ExitActivity;
import com.velradex.photoframes.text.collage.exitpage_new.PromoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private LauncherActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void withoutAPromoScriptTheTilesShowTheLastThreeBuiltInEntries() {
        int[] titles = {R.id.app_title_4, R.id.app_title_5, R.id.app_title_6};
        for (int i = 0; i < 3; i++) {
            // With no promo script on storage, tiles 4, 5 and 6 show PromoLoader.appNames entries
            // 6, 7 and 8, the last three built-in names.
            assertEquals(PromoLoader.appNames[6 + i], ((TextView) activity.findViewById(titles[i])).getText().toString());
        }
    }

    @Test
    public void dismissingTheTextDialogResetsTheStyle() {
        tap(activity, R.id.text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.my_grid);
        // Clicking cell 2 marks it with DarkGray; cancelling must clear it to Transparent and move
        // the mark back to cell 0.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertEquals(activity.getColor(R.color.DarkGray), ((ColorDrawable) grid.getChildAt(2).getBackground()).getColor());
        dialog.findViewById(R.id.cancel).performClick();
        idle();
        assertTrue(!dialog.isShowing());
        assertEquals(activity.getColor(R.color.Transparent), ((ColorDrawable) grid.getChildAt(2).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.DarkGray), ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        tap(activity, R.id.share);
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the tail of EXTRA_TEXT is checked: it ends with ": " followed by the app_url
        // string.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + activity.getString(R.string.app_url)));
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        tap(activity, R.id.more_apps);
        Intent intent = started(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.more_apps), intent.getDataString());
    }

    @Test
    public void rateUsFallsBackToTheWebPageThenToAToast() {
        tap(activity, R.id.rate_us);
        assertTrue(started(activity).getDataString().startsWith("market://details?id="));

        // checkActivities(true) makes starts with no resolving activity fail, so the second press
        // has neither the store nor the web page to open and must end in the no_app_found toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(activity, R.id.rate_us);
        assertEquals(activity.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitPageAndLeavingItFinishesTheApp() {
        activity.onBackPressed();
        Intent intent = started(activity);
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        // A RESULT_CANCELED answer from the exit page finishes the launcher.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
