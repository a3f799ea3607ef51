/*
 * Covers the jobs LauncherActivity hands to other screens: the text dialog to TextActivity, the
 * tool dialogs to DeletedImageActivity, collage to MainActivity_Tabs, free collage to
 * PhotoPickerActivity, the camera to CropImage, creations to CreationsActivity, and promo tiles to
 * store links. launch() grants both storage permissions before the activity is built, or leaves
 * them ungranted so a job must first ask. answerStorage() completes a pending permission request
 * through the activity result, so a later request can be made. Each check reads the next started
 * intent through started().
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.started;
import static com.velradex.photoframes.text.collage.TestFiles.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.TestFiles;
import com.velradex.photoframes.text.collage.crop.CropImage;
import com.velradex.photoframes.text.collage.multi_imagepicker.DeletedImageActivity;
import com.velradex.photoframes.text.collage.multi_imagepicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
    /**
     * Both storage permissions, in the order used for the names and results arrays sent back as
     * permission answers.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private LauncherActivity activity;

    private LauncherActivity launch(boolean storageGranted) {
        // Granting happens before build, so a granted launch never needs to start a permission
        // request.
        if (storageGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return activity;
    }

    private static void tapIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Answers the open storage request the way the system does, so a later request can be made. */
    private void answerStorage(int answer) {
        // The queued intent must be the permission request; any other start fails here instead of
        // being mistaken for an answer.
        Intent request = started(activity);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // One result per permission name, both set to the same answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer, answer}));
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void textDialogStartsTextActivityWithTheWordItsStyleAndDirection() {
        launch(true);
        tap(activity, R.id.text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editText = dialog.findViewById(R.id.edit_text);
        editText.setText("abcdefghijkl");
        // Twelve letters go in but only 10 are kept, so the field caps input at 10 characters.
        assertEquals(10, editText.length());
        // "c a1t" reaches TextActivity as "CAT": the space and the digit are dropped, the letters
        // are upper-cased, and the count extra is 3 for the three letters left.
        editText.setText("c a1t");
        Spinner spinner = dialog.findViewById(R.id.spinner);
        spinner.setSelection(1);
        // Row 1 of the direction spinner reads VERTICAL in black with a drawable on its left.
        TextView row = (TextView) spinner.getAdapter().getView(1, null, spinner);
        assertEquals("VERTICAL", row.getText().toString());
        assertEquals(activity.getColor(R.color.black), row.getCurrentTextColor());
        assertTrue(row.getCompoundDrawables()[0] != null);
        GridView grid = dialog.findViewById(R.id.my_grid);
        // Choosing grid cell 3 arrives as textTypeKey 3.
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        idle();
        tapIn(dialog, R.id.ok);

        Intent intent = started(activity);
        assertStarts(TextActivity.class, intent);
        assertEquals("CAT", intent.getStringExtra(AppConstants.textKey));
        assertEquals(3, intent.getIntExtra(AppConstants.textCountKey, 0));
        assertEquals(3, intent.getIntExtra(AppConstants.textTypeKey, 0));
        // The default of true makes this fail if the style extra is missing rather than false.
        assertFalse(intent.getBooleanExtra(AppConstants.textStyleKey, true));

        // Building TextActivity from the same intent shows the cleaned word.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        assertEquals("CAT", ((TextView) text.findViewById(R.id.text_view)).getText().toString());
    }

    @Test
    public void okWithoutTextAsksForText() {
        launch(true);
        tap(activity, R.id.text);
        tapIn(ShadowDialog.getLatestDialog(), R.id.ok);
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        // With no text, only the toast appears and no screen is started.
        assertNull(started(activity));
    }

    @Test
    public void galleryOpensThePickerInTheModeOfTheChosenTool() {
        launch(true);
        // Each mode has its own route: the pip modes pass through the pip dialog and pick
        // pip_image or shapes_image, while erase and edit_photo open their own dialog; every route
        // ends with gallery.
        String[] modes = {"pip", "pip_shapes", "edit_photo", "erase"};
        for (String mode : modes) {
            if (mode.startsWith("pip")) {
                tap(activity, R.id.pip);
                tapIn(ShadowDialog.getLatestDialog(), mode.equals("pip") ? R.id.pip_image : R.id.shapes_image);
            } else {
                tap(activity, mode.equals("erase") ? R.id.erase : R.id.edit_photo);
            }
            tapIn(ShadowDialog.getLatestDialog(), R.id.gallery);
            Intent intent = started(activity);
            assertStarts(DeletedImageActivity.class, intent);
            assertTrue(mode, intent.getBooleanExtra(mode, false));
            // The mode's flag is true and is the only extra the picker receives.
            assertEquals(1, intent.getExtras().size());
        }
    }

    @Test
    public void collageDialogOpensTheChooserOnFramesOrMasks() {
        launch(true);
        tap(activity, R.id.collage);
        tapIn(ShadowDialog.getLatestDialog(), R.id.collage_masks);
        Intent intent = started(activity);
        assertStarts(MainActivity_Tabs.class, intent);
        // The masks choice arrives as TABSS_new 1; the default of -1 tells a missing extra apart.
        assertEquals(1, intent.getIntExtra("TABSS_new", -1));
    }

    @Test
    public void freeCollageAsksForStorageAndOpensThePickerOnlyOnceItIsGranted() {
        launch(false);
        tap(activity, R.id.free_collage);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(activity).getAction());
        // An answer with one permission denied starts nothing.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(started(activity));

        // Storage is then granted on the application as well, before the all-granted answer, which
        // must open the picker with "from" set to 10.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent intent = started(activity);
        assertStarts(PhotoPickerActivity.class, intent);
        assertEquals(10, intent.getIntExtra("from", 0));
    }

    @Test
    public void cameraPhotoGoesToTheCropScreen() throws Exception {
        TestFiles.resetFileProvider();
        launch(true);
        // The camera feature is declared present, so the camera choice goes on to the capture
        // intent.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        tap(activity, R.id.edit_photo);
        tapIn(ShadowDialog.getLatestDialog(), R.id.camera);

        Intent capture = started(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getString(R.string.provider), output.getAuthority());
        File photo = new File(Environment.getExternalStorageDirectory(), AppConstants.creationsFolder + "/source file/temp_photo.jpg");
        // The output URI uses the app's provider authority and ends in creationsFolder plus
        // "/source file/temp_photo.jpg".
        assertTrue(output.getPath().endsWith(AppConstants.creationsFolder + "/source file/temp_photo.jpg"));
        // With the folder removed, the first capture result finds no photo and starts nothing;
        // once the empty file exists, the same result opens CropImage.
        photo.getParentFile().delete();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertNull(started(activity));
        assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = started(activity);
        assertStarts(CropImage.class, crop);
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("save_path"));
        assertEquals(2, crop.getIntExtra("tell", 0));
        assertFalse(crop.getBooleanExtra("from_main", true));
        assertTrue(crop.getBooleanExtra("scale", false));
        // The crop request carries the photo's path, tell 2, from_main false, scale true and
        // positive aspect values.
        assertTrue(crop.getIntExtra("aspectX", 0) > 0 && crop.getIntExtra("aspectY", 0) > 0);
    }

    @Test
    public void aDeniedCameraRequestIsNotReplayedWhenCreationsIsGranted() {
        launch(false);
        tap(activity, R.id.edit_photo);
        tapIn(ShadowDialog.getLatestDialog(), R.id.camera);
        // Without storage, the camera first asks for permission; that request is answered with a
        // denial.
        answerStorage(PackageManager.PERMISSION_DENIED);
        tap(activity, R.id.creations);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        answerStorage(PackageManager.PERMISSION_GRANTED);
        // After creations asks and is granted, only CreationsActivity starts, not the camera
        // capture that was denied earlier.
        assertStarts(CreationsActivity.class, started(activity));
    }

    @Test
    public void creationsOpenAfterTheInterstitial() {
        launch(true);
        tap(activity, R.id.creations);
        // With storage already granted, creations opens directly.
        assertStarts(CreationsActivity.class, started(activity));
    }

    @Test
    public void promoTilesShowTheLocalScriptAndOpenTheStore() throws Exception {
        // The script is written before launch(), so it is on storage when the activity is built.
        File script = new File(Environment.getExternalStorageDirectory(), ".Visu/scripts/vs_mainAds.txt");
        script.getParentFile().mkdirs();
        StringBuilder json = new StringBuilder("{\"main_ads\":[");
        for (int i = 1; i <= 3; i++) {
            json.append(i > 1 ? "," : "").append("{\"app_name\":\"Local ").append(i)
                    .append("\",\"app_icon_link\":\"icon\",\"app_play_store_link\":\"market://details?id=local.")
                    .append(i).append("\",\"version_number\":1}");
        }
        try (FileWriter writer = new FileWriter(script)) {
            writer.write(json.append("]}").toString());
        }
        launch(true);
        // With three script entries, tiles 4 to 6 show entries 1 to 3: tile 5 shows "Local 2", and
        // tapping tile 6 opens entry 3's link.
        assertEquals("Local 2", ((TextView) activity.findViewById(R.id.app_title_5)).getText().toString());
        tap(activity, R.id.app_image_6);
        assertEquals("market://details?id=local.3", started(activity).getDataString());
    }
}
