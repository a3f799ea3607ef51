/*
 * Runs ShareActivityMain under Robolectric on small JPEGs written through TestFiles and checks
 * what each button leads to: a send intent for an installed app, a toast for a missing one,
 * deleting from a gallery list, moving by fling, going home, setting the wallpaper, and removing a
 * temporary image on exit. Every test opens the activity through one of the open helpers, which
 * stores it in the activity field that tap and started then read. The home test sets static fields
 * on CollageFlags and CollageActivity, and these keep their values for any later test in the same
 * process.
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.started;
import static com.velradex.photoframes.text.collage.TestFiles.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.velradex.photoframes.text.collage.CollageFlags;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.SunsetClock;
import com.velradex.photoframes.text.collage.TestFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityMainTest {
    /**
     * Set by every open call, so a test must open the activity before using tap or started on it.
     */
    private ShareActivityMain activity;

    /**
     * Runs TestFiles.resetFileProvider before each test; the share tests check the provider
     * authority on the shared stream Uri.
     */
    @Before
    public void resetProvider() throws Exception {
        TestFiles.resetFileProvider();
    }

    /**
     * Every image here is one colour and 40 by 30 pixels; the path is relative, under whatever
     * root TestFiles writes to.
     */
    private static File writeJpeg(String name, int color) throws Exception {
        return TestFiles.writeJpeg(name, color, 40, 30);
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is returned so a
     * test can drive later lifecycle steps itself, as the temporary-image test does with pause,
     * stop and destroy.
     */
    private ActivityController<ShareActivityMain> open(Intent intent) {
        ActivityController<ShareActivityMain> controller = Robolectric.buildActivity(ShareActivityMain.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    /**
     * A single-image share: isFromCreations is false and no path list is given, so there is no
     * gallery to move through.
     */
    private void open(File file) {
        open(new Intent().putExtra("share_path", file.getAbsolutePath()).putExtra("isFromCreations", false));
    }

    @Test
    public void sharesToAnInstalledAppThroughTheFileProvider() throws Exception {
        // A throwaway Activity is built only to reach the shadow PackageManager, in which the
        // package is installed so that ShareActivityMain finds it.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(Robolectric.setupActivity(android.app.Activity.class).getPackageManager()).installPackage(whatsapp);
        open(writeJpeg("Photo Editor All/a.jpg", Color.RED));
        tap(activity, R.id.whatsapp);
        Intent send = started(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority must match R.string.provider, so the shared stream is a content Uri from
        // the file provider and not a plain file path.
        assertEquals(activity.getString(R.string.provider), stream.getAuthority());
    }

    @Test
    public void aMissingAppGivesAToast() throws Exception {
        // No package is installed in this test, so tapping facebook takes the not-installed branch
        // and only a toast is shown.
        open(writeJpeg("Photo Editor All/a.jpg", Color.RED));
        tap(activity, R.id.facebook);
        assertEquals("Facebook is not installed on your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterAGalleryDeleteTheNextImageIsShared() throws Exception {
        File first = writeJpeg("Photo Editor All/b.jpg", Color.RED);
        File second = writeJpeg("Photo Editor All/a.jpg", Color.BLUE);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(first.getAbsolutePath());
        paths.add(second.getAbsolutePath());
        // The list order is b.jpg then a.jpg, and pos 0 selects b.jpg, the file that gets deleted.
        open(new Intent().putExtra("share_path", first.getAbsolutePath()).putExtra("isFromCreations", true)
                .putExtra("pos", 0).putExtra("share_path_list", paths));

        tap(activity, R.id.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.delete_yes_button).performClick();
        // Queued work is allowed to run before the file and the result intent are checked.
        idle();
        assertFalse(first.exists());
        // The deleted path comes back as one plain string extra, not as a list.
        assertEquals(first.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("deleted_paths_list"));

        tap(activity, R.id.more);
        Intent chooser = started(activity);
        // The more button starts a chooser that wraps the send intent in EXTRA_INTENT; its stream
        // ending in a.jpg shows that the share moved on to the image after the deleted one.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("a.jpg"));
    }

    @Test
    public void aFlingInTheGalleryMovesTheShareToTheNextImage() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(writeJpeg("Photo Editor All/b.jpg", Color.RED).getAbsolutePath());
        paths.add(writeJpeg("Photo Editor All/a.jpg", Color.BLUE).getAbsolutePath());
        open(new Intent().putExtra("share_path", paths.get(0)).putExtra("isFromCreations", true)
                .putExtra("pos", 0).putExtra("share_path_list", paths));
        // Down at x 300, move to 200, up at 100, all on row 200 within 20 ms: a 200-pixel swipe to
        // the left, after which the second image in the list, a.jpg, is shared.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
        tap(activity, R.id.more);
        Intent send = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("a.jpg"));
    }

    @Test
    public void homeResetsTheCollageAndReturnsToTheLauncher() throws Exception {
        // Both statics are set away from their defaults before opening, so the checks after home
        // show that the activity put them back to false and 1.
        CollageFlags.slotFlag3 = true;
        CollageActivity.zoomScale = 2f;
        open(new Intent().putExtra("share_path", writeJpeg("Photo Editor All/a.jpg", Color.RED).getAbsolutePath())
                .putExtra("collage", true));
        tap(activity, R.id.home);
        Intent home = started(activity);
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        // The flag is tested by masking, since the intent may carry other flags as well.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(CollageFlags.slotFlag3);
        assertEquals(1f, CollageActivity.zoomScale, 0f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wallpaperStoresTheImageAndOpensTheLiveWallpaperPreview() throws Exception {
        File file = writeJpeg("Photo Editor All/a.jpg", Color.RED);
        open(file);
        tap(activity, R.id.wall);
        // The wallpaper is handed over by its absolute path, stored in the default shared
        // preferences under bgImagePref, before the live-wallpaper preview is started for
        // SunsetClock in this package.
        assertEquals(file.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("bgImagePref", null));
        Intent preview = started(activity);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName component = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(SunsetClock.class.getName(), component.getClassName());
        assertEquals(activity.getPackageName(), component.getPackageName());
    }

    @Test
    public void leavingDeletesATemporaryImage() throws Exception {
        // Only the file name marks this image as temporary; the intent carries no isFromCreations
        // extra, and the file must be gone after the activity is destroyed.
        File temp = writeJpeg("Photo Editor All/temp_share.jpg", Color.RED);
        ActivityController<ShareActivityMain> controller = open(new Intent().putExtra("share_path", temp.getAbsolutePath()));
        controller.pause().stop().destroy();
        assertFalse(temp.exists());
    }
}
