/*
 * Runs the free-collage flow end to end: photos are picked in PhotoPickerActivity, the intent it
 * starts is fed to ScrapBookActivity, and done there must save an image and start
 * ShareActivityMain for it. The picker's PATHS extra carries the selected photos in the order they
 * are selected, and the scrap book is expected to place one EditableSticker on its page for each
 * path.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.itemView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.FakeMediaStore;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.TestFiles;
import com.velradex.photoframes.text.collage.activity.ScrapBookActivity;
import com.velradex.photoframes.text.collage.activity.ShareActivityMain;
import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerActivityTest {

    @Test
    public void pickedPhotosBecomeAFreeCollageThatIsShared() throws Exception {
        FakeMediaStore.install();
        File[] photos = new File[3];
        for (int i = 0; i < 3; i++) {
            // Each photo gets a different red value, 0, 80 and 160, so the three files differ.
            photos[i] = TestFiles.writeJpeg("DCIM/p" + i + ".jpg", Color.rgb(80 * i, 100, 200), 200, 150);
            FakeMediaStore.add(photos[i]);
        }
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, new Intent().putExtra("from", 10)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        TestFiles.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        RecyclerView strip = picker.findViewById(R.id.selected_photos);
        // Photo 0 and then photo 2 are selected, photo 0 is removed from the strip, and then photo
        // 1 is added, so PATHS must be photo 2 followed by photo 1: selection order, not grid
        // order.
        itemView(grid, 0, 300, 2000).performClick();
        itemView(grid, 2, 300, 2000).performClick();
        assertEquals(2, strip.getAdapter().getItemCount());
        itemView(strip, 0, 300, 2000).findViewById(R.id.selected_remove).performClick();
        assertEquals(1, strip.getAdapter().getItemCount());
        itemView(grid, 1, 300, 2000).performClick();

        picker.findViewById(R.id.button).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        ArrayList<String> paths = intent.getStringArrayListExtra(PhotoPickerActivity.PATHS);
        assertEquals(photos[2].getAbsolutePath(), paths.get(0));
        assertEquals(photos[1].getAbsolutePath(), paths.get(1));

        // The intent the picker started is reused as is, but the activity class is named here, so
        // its component is never checked.
        ScrapBookActivity scrapBook = Robolectric.buildActivity(ScrapBookActivity.class, intent).setup().get();
        ViewGroup page = scrapBook.findViewById(R.id.scrap_picture);
        int stickers = 0;
        // Only EditableSticker children are counted, since the page may hold other views as well.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof EditableSticker) stickers++;
        }
        assertEquals(2, stickers);
        scrapBook.findViewById(R.id.tools_done).performClick();
        // Queued work is allowed to run before the started share intent is read.
        idle();
        Intent share = shadowOf(scrapBook).getNextStartedActivity();
        assertEquals(ShareActivityMain.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("scrap_book", false));
        assertTrue(new File(share.getStringExtra("share_path")).exists());
    }
}
