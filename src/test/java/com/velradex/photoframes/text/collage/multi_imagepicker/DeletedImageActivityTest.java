/*
 * Registers three JPEGs in FakeMediaStore before each test and opens DeletedImageActivity on them,
 * waiting until its photo grid has items, since they arrive after setup returns. The tests cover
 * the album list and switching between albums, the tool extras that send a tapped photo to
 * CropImage with a tell value, slot mode that puts the decoded photo into
 * AppConstants.overlayBitmap3 and returns at once, and passing a crop's result or cancel back to
 * the caller. The picker communicates through static AppConstants bitmaps and CollageFlags as well
 * as through intents.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import static com.velradex.photoframes.text.collage.TestFiles.itemView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.CollageFlags;
import com.velradex.photoframes.text.collage.FakeMediaStore;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.TestFiles;
import com.velradex.photoframes.text.collage.crop.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeletedImageActivityTest {
    private File beach, dog, cat;
    private DeletedImageActivity activity;
    private RecyclerView grid;

    @Before
    public void photos() throws Exception {
        // The fake store is installed before files are added; the two folders give three albums,
        // "All photos" first and "Pets" at index 2.
        FakeMediaStore.install();
        beach = TestFiles.writeJpeg("DCIM/Camera/beach.jpg", Color.BLUE, 300, 200);
        dog = TestFiles.writeJpeg("Pictures/Pets/dog.jpg", Color.RED, 200, 300);
        cat = TestFiles.writeJpeg("Pictures/Pets/cat.jpg", Color.GREEN, 100, 100);
        FakeMediaStore.add(beach);
        FakeMediaStore.add(dog);
        FakeMediaStore.add(cat);
    }

    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(DeletedImageActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.rv_photos);
        // The grid fills after setup returns, so the test waits for at least one item instead of
        // checking at once.
        TestFiles.waitFor(() -> grid.getAdapter().getItemCount() > 0);
    }

    private void tapPhoto(int position) {
        // Taps the item view at a grid position; position 0 is beach.jpg, 1 is dog.jpg and 2 is
        // cat.jpg, as the following checks show.
        itemView(grid, position, 300, 2000).performClick();
    }

    @Test
    public void listsTheAlbumsAndSwitchesBetweenThem() throws Exception {
        open(new Intent());
        ListView albums = activity.findViewById(R.id.gridview);
        assertEquals(3, albums.getAdapter().getCount());
        assertEquals("All photos", ((PhotoAlbum) albums.getAdapter().getItem(0)).getName());
        assertEquals(3, grid.getAdapter().getItemCount());
        // The second cell starting at or right of half the grid's width shows the grid lays out at
        // least two columns.
        assertTrue(grid.getChildAt(0).getWidth() > 0 && grid.getChildAt(1).getLeft() >= grid.getWidth() / 2);

        // Selecting row 2, the Pets album, narrows the grid to its two photos.
        albums.performItemClick(null, 2, 2);
        assertEquals("Pets", ((PhotoAlbum) albums.getAdapter().getItem(2)).getName());
        assertEquals(2, grid.getAdapter().getItemCount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachToolCropsThePickedPhotoForItsEditor() throws Exception {
        // Each tool extra maps to a tell value in order, edit_photo 2 up to erase 5, and CropImage
        // must be started with from_main false because no fromMain extra is given.
        String[] modes = {"edit_photo", "pip", "pip_shapes", "erase"};
        for (int tell = 2; tell <= 5; tell++) {
            open(new Intent().putExtra(modes[tell - 2], true));
            tapPhoto(0);
            Intent crop = shadowOf(activity).getNextStartedActivity();
            assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
            assertEquals(tell, crop.getIntExtra("tell", 0));
            assertEquals(beach.getAbsolutePath(), crop.getStringExtra("save_path"));
            assertFalse(crop.getBooleanExtra("from_main", true));
            // Even in tool mode the tapped photo is decoded into overlayBitmap1; the width of 300
            // is beach.jpg's.
            assertEquals(300, AppConstants.overlayBitmap1.getWidth());
        }
    }

    @Test
    public void withoutAToolThePhotoGoesIntoItsSlot() throws Exception {
        CollageFlags.slotFlag3 = true;
        // With from 2 and no tool, the tapped photo goes straight into overlayBitmap3, here
        // dog.jpg at 200 by 300, and slotFlag3, set true beforehand, is cleared.
        open(new Intent().putExtra("from", 2));
        tapPhoto(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(200, AppConstants.overlayBitmap3.getWidth());
        assertEquals(300, AppConstants.overlayBitmap3.getHeight());
        assertFalse(CollageFlags.slotFlag3);
    }

    @Test
    public void anEditorGetsTheCroppedPathBackOrACancel() throws Exception {
        // fromMain on the way in becomes from_main on the crop intent, so CropImage returns its
        // crop instead of opening an editor.
        open(new Intent().putExtra("pip", true).putExtra("fromMain", true));
        tapPhoto(2);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(crop.getBooleanExtra("from_main", false));
        // The crop's final_image_path is passed back unchanged in the picker's own result.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("final_image_path", "/crop.jpg"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/crop.jpg", shadowOf(activity).getResultIntent().getStringExtra("final_image_path"));

        // A fresh activity is opened for the cancel case; a cancelled crop is passed on as a
        // cancel and the picker finishes.
        open(new Intent().putExtra("pip", true).putExtra("fromMain", true));
        tapPhoto(2);
        crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
