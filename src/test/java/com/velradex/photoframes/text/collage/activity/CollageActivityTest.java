/*
 * Drives CollageActivity through its slots. open sets the static tab choice and clears the six
 * static overlay bitmaps, then builds the activity with a slot count. slot finds a slot's image
 * view in the two-column grid. fill taps a slot, accepts its dialog and checks the picker request,
 * then returns a photo by setting the matching static overlay before delivering the result. The
 * tests cover framed slots (tab 0), masked slots (tab 1), panning and the hand-off to sharing, and
 * all depend on those AppConstants statics being set before the activity reads them.
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.drawn;
import static com.velradex.photoframes.text.collage.TestFiles.halves;
import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.division.PageFragment;
import com.velradex.photoframes.text.collage.multi_imagepicker.DeletedImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {
    /**
     * Both storage permissions, granted together in the chooser test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Slots sit two per row: index 3 is row 1, column 1, and index 2 is row 1, column 0. Each
     * cell's first child is the photo view.
     */
    private static ImageView slot(CollageActivity activity, int index) {
        ViewGroup grid = activity.findViewById(R.id.slot_grid);
        ViewGroup row = (ViewGroup) grid.getChildAt(index / 2);
        return (ImageView) ((ViewGroup) row.getChildAt(index % 2)).getChildAt(0);
    }

    /**
     * selectedTab is set before the activity is built, and clearing all six overlays keeps a
     * bitmap left by an earlier test out of this one.
     */
    private static CollageActivity open(int tab, int slots) {
        AppConstants.selectedTab = tab;
        for (int i = 0; i < 6; i++) setOverlay(i, null);
        return Robolectric.buildActivity(CollageActivity.class, new Intent().putExtra(PageFragment.SLOTS, slots)).setup().get();
    }

    /**
     * Indexes 0 to 4 map to overlayBitmap1 to overlayBitmap5; index 5 and any other value fall
     * through to overlayBitmap6.
     */
    private static void setOverlay(int index, Bitmap bitmap) {
        switch (index) {
            case 0: AppConstants.overlayBitmap1 = bitmap; break;
            case 1: AppConstants.overlayBitmap2 = bitmap; break;
            case 2: AppConstants.overlayBitmap3 = bitmap; break;
            case 3: AppConstants.overlayBitmap4 = bitmap; break;
            case 4: AppConstants.overlayBitmap5 = bitmap; break;
            default: AppConstants.overlayBitmap6 = bitmap;
        }
    }

    /** Taps a slot, confirms its dialog and answers the picker with a photo of one colour. */
    private static void fill(CollageActivity activity, int index, int left, int right) {
        ImageView view = slot(activity, index);
        // A down and an up at the same point count as a tap on the slot.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, 20));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        // The picker is started for a result and is told the slot index through the "from" extra.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeletedImageActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(index, picker.getIntExtra("from", -1));
        // The result carries no data, so the photo reaches the activity through the slot's static
        // overlay, which must be set before receiveResult.
        setOverlay(index, halves(left, right, 600, 600));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        // Lets work posted while handling the result run before the caller inspects the slot.
        idle();
    }

    @Test
    public void theChooserPagesOpenACollageOfTheirSizeOnceStorageIsGranted() {
        // The TABSS_new extra of 1 must set AppConstants.selectedTab to 1.
        MainActivity_Tabs tabs = Robolectric.buildActivity(MainActivity_Tabs.class, new Intent().putExtra("TABSS_new", 1)).setup().get();
        assertEquals(1, AppConstants.selectedTab);
        ViewPager pager = tabs.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        // Page index 2, the third of six, should ask for three slots.
        pager.setCurrentItem(2);
        idle();
        // Pages are found by their "page" argument rather than by their place in the fragment
        // list, which can hold other pages too.
        View page = tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("page") == 2).findFirst().get().getView();
        page.findViewById(R.id.page_layout).performClick();
        // Without storage granted, the click asks for permissions instead of opening the collage,
        // and Robolectric records that request as a started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(tabs).getNextStartedActivity().getAction());

        // Granting first lets any permission check inside the callback pass; the callback receives
        // the request code of the last request.
        shadowOf(tabs.getApplication()).grantPermissions(STORAGE);
        tabs.onRequestPermissionsResult(shadowOf(tabs).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent collage = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(3, collage.getIntExtra(PageFragment.SLOTS, 0));
    }

    @Test
    public void aFramedSlotTakesAPickedPhotoThatPansAndTheCollageIsShared() {
        // Tab 0 gives framed slots, and three slots means index 1 exists.
        CollageActivity activity = open(0, 3);
        fill(activity, 1, Color.BLUE, Color.BLUE);
        ImageView view = slot(activity, 1);
        // A single-colour photo makes the centre pixel blue whatever fit the slot uses.
        assertEquals(Color.BLUE, drawn(view).getPixel(view.getWidth() / 2, view.getHeight() / 2));

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20));
        // A 40-pixel drag to the right must move the photo, which shows as a nonzero horizontal
        // translation in the image matrix.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 20));
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertNotEquals(0f, values[Matrix.MTRANS_X], 0.01f);

        // Finishing hands over to ShareActivityMain with the collage flag set.
        activity.findViewById(R.id.tools_done).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertTrue(share.getBooleanExtra("collage", false));
        assertEquals(ShareActivityMain.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void aMaskedSlotCutsThePhotoToItsShape() {
        // Tab 1 gives masked slots, where the slot's drawable holds the photo already cut to the
        // shape.
        CollageActivity activity = open(1, 2);
        fill(activity, 0, Color.GREEN, Color.GREEN);
        Bitmap masked = masked(activity, 0);
        // Pixel (3, 3) lies outside the shape and must be fully transparent, while the centre
        // keeps the photo's colour.
        assertEquals(0, Color.alpha(masked.getPixel(3, 3)));
        assertEquals(Color.GREEN, masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2));
    }

    private static Bitmap masked(CollageActivity activity, int index) {
        return ((android.graphics.drawable.BitmapDrawable) slot(activity, index).getDrawable()).getBitmap();
    }

    @Test
    public void aSecondPhotoInAShapedSlotIsFittedAfresh() {
        CollageActivity activity = open(1, 2);
        // Red and yellow halves first, then cyan and magenta. The second photo's own halves must
        // show at a quarter and three quarters across, so it is not placed using the first photo's
        // position.
        fill(activity, 0, Color.RED, Color.YELLOW);
        fill(activity, 0, Color.CYAN, Color.MAGENTA);
        Bitmap masked = masked(activity, 0);
        int y = masked.getHeight() / 2;
        assertEquals(Color.CYAN, masked.getPixel(masked.getWidth() / 4, y));
        assertEquals(Color.MAGENTA, masked.getPixel(masked.getWidth() * 3 / 4, y));
    }

    @Test
    public void aDragMovesThePhotoInsideTheFixedShape() {
        CollageActivity activity = open(1, 2);
        fill(activity, 0, Color.RED, Color.YELLOW);
        ImageView view = slot(activity, 0);
        Matrix shown = new Matrix(view.getImageMatrix());
        // x is 10 pixels right of centre, inside the yellow right half before the drag.
        int x = masked(activity, 0).getWidth() / 2 + 10, y = masked(activity, 0).getHeight() / 2;
        assertEquals(Color.YELLOW, masked(activity, 0).getPixel(x, y));

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 20));
        // In a masked slot the drag leaves the view's matrix alone: the shape stays put and the
        // photo moves inside the masked bitmap.
        assertEquals(shown, view.getImageMatrix());
        assertEquals(0, Color.alpha(masked(activity, 0).getPixel(3, 3)));
        // After the 60-pixel drag to the right, the red left half lies under x, and the corner is
        // still outside the shape.
        assertEquals(Color.RED, masked(activity, 0).getPixel(x, y));
    }
}
