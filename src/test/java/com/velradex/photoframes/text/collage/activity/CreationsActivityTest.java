/*
 * Tests CreationsActivity's grid of saved pictures in the "Photo Editor All" folder of
 * Robolectric's fresh external storage. Each test writes its JPEGs first. open then builds the
 * activity and idles so the grid fills, and cell lays the grid out to reach an item's image view
 * for clicks and long clicks.
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.itemView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.TestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsActivityTest {
    /**
     * Both fields are set by open and read by the tests and by cell.
     */
    private CreationsActivity activity;
    private RecyclerView grid;

    private void open() {
        activity = Robolectric.buildActivity(CreationsActivity.class).setup().get();
        grid = activity.findViewById(R.id.CreationsRecyclerview);
        // Runs work posted while the folder loads, before the tests read the adapter.
        idle();
    }

    private View cell(int position) {
        // 2000 pixels tall, so every item written by these tests has a laid-out holder.
        return itemView(grid, position, 320, 2000).findViewById(R.id.creations_item_iv);
    }

    @Test
    public void anEmptyFolderSaysSo() {
        open();
        // Storage starts empty in every test, so there are no files and no items.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_images).getVisibility());
    }

    @Test
    public void tappingACreationOpensTheGalleryNewestNameFirst() throws Exception {
        File older = TestFiles.writeJpeg("Photo Editor All/collage_1.jpg", Color.RED, 20, 20);
        File newer = TestFiles.writeJpeg("Photo Editor All/collage_2.jpg", Color.BLUE, 20, 20);
        // The .png is not listed, so three files give two items.
        TestFiles.writeJpeg("Photo Editor All/notes.png", Color.BLUE, 20, 20);
        open();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_images).getVisibility());

        // Items are ordered newest name first, so position 1 is collage_1, the older file.
        cell(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivityMain.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFromCreations", false));
        assertEquals(1, intent.getIntExtra("pos", -1));
        // The extras carry the tapped file and the whole ordered list, which collage_2 leads.
        assertEquals(older.getAbsolutePath(), intent.getStringExtra("share_path"));
        ArrayList<?> paths = (ArrayList<?>) intent.getSerializableExtra("share_path_list");
        assertEquals(newer.getAbsolutePath(), paths.get(0));
    }

    @Test
    public void selectedCreationsAreDeletedAfterConfirming() throws Exception {
        File kept = TestFiles.writeJpeg("Photo Editor All/collage_1.jpg", Color.RED, 20, 20);
        File deleted = TestFiles.writeJpeg("Photo Editor All/collage_2.jpg", Color.BLUE, 20, 20);
        open();
        // A long click on position 0, which is collage_2, selects it and shows the delete button.
        cell(0).performLongClick();
        View deleteButton = activity.findViewById(R.id.delete_button);
        assertEquals(View.VISIBLE, deleteButton.getVisibility());
        deleteButton.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After confirming, the grid drops to one item and the button hides again.
        dialog.findViewById(R.id.delete_yes_button).performClick();
        idle();
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, deleteButton.getVisibility());
    }
}
