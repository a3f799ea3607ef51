package com.velradex.photoframes.text.collage.activity;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private LauncherActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsTenButtonsAndThreePromoTiles() {
        int[] buttons = {R.id.text, R.id.pip, R.id.collage, R.id.edit_photo, R.id.creations, R.id.share,
                R.id.more_apps, R.id.rate_us, R.id.free_collage, R.id.erase};
        for (int id : buttons) {
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        }
        assertEquals("Promo App 7", ((TextView) activity.findViewById(R.id.app_title_4)).getText().toString());
        assertEquals("Promo App 9", ((TextView) activity.findViewById(R.id.app_title_6)).getText().toString());
    }

    @Test
    public void dismissingTheTextDialogResetsTheStyle() {
        tap(R.id.text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.my_grid);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertEquals(activity.getColor(R.color.DarkGray), ((ColorDrawable) grid.getChildAt(2).getBackground()).getColor());
        dialog.findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!dialog.isShowing());
        assertEquals(activity.getColor(R.color.Transparent), ((ColorDrawable) grid.getChildAt(2).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.DarkGray), ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        tap(R.id.share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + activity.getString(R.string.app_url)));
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        tap(R.id.more_apps);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.more_apps), intent.getDataString());
    }

    @Test
    public void rateUsFallsBackToTheWebPageThenToAToast() {
        tap(R.id.rate_us);
        assertTrue(started().getDataString().startsWith("market://details?id="));

        shadowOf(activity.getApplication()).checkActivities(true);
        tap(R.id.rate_us);
        assertEquals(activity.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitPageAndLeavingItFinishesTheApp() {
        activity.onBackPressed();
        Intent intent = started();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
