/*
 * onCreate builds the collage screen. A headless PhotoSlotFragment holds the per-slot state. The
 * activity lays out the requested number of slot views in rows and registers each slot's view,
 * touch listener, optional shape bitmap and matrix listener into that fragment's numbered fields.
 * EditorTools then adds text, stickers and sharing on top.
 */
package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.BackKeyHandler;
import com.velradex.photoframes.text.collage.GestureState;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.StickerCatalog;
import com.velradex.photoframes.text.collage.ZoomableRelativeLayout;
import com.velradex.photoframes.text.collage.adapter.CategoryAdapter;
import com.velradex.photoframes.text.collage.division.PageFragment;
import com.velradex.photoframes.text.collage.division.PhotoSlotFragment;
import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;
import com.velradex.photoframes.text.collage.touch.MatrixTouchListener;
import com.velradex.photoframes.text.collage.touch.PipTouchListener;

/**
 * The collage editor: the layout chosen in MainActivity_Tabs, two slots a row, each filled
 * through PhotoSlotFragment. Frames (tab 0) show whole pictures in rounded slots; masks (tab 1)
 * cut each picture to a shape.
 */
public class CollageActivity extends Activity implements CategoryAdapter.OnStickerClickListener {
    public static float zoomScale = 1.0f;
    /**
     * Set by EditorTools each time a sticker is selected; being static, it can be read without the
     * activity instance.
     */
    static EditableSticker selectedEditable;
    private PhotoSlotFragment slots;
    private EditorTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        slots = new PhotoSlotFragment();
        // The fragment is added without a view, only to hold slot state.
        // executePendingTransactions attaches it immediately, so its fields can be set in this
        // same pass.
        getFragmentManager().beginTransaction().add(slots, "slots").commit();
        getFragmentManager().executePendingTransactions();
        // Shapes are drawn into the slots only when tab 1, the masks tab, was chosen.
        slots.restoring = AppConstants.selectedTab == 1;
        // Defaults to a single slot when the extra is missing.
        int count = getIntent().getIntExtra(PageFragment.SLOTS, 1);
        LinearLayout grid = findViewById(R.id.slot_grid);
        LinearLayout row = null;
        for (int slot = 1; slot <= count; slot++) {
            // A new row starts at slot 1 and after every second cell. Example: 5 slots give rows
            // of 2, 2 and 1, and the lone cell fills its row because its weight is the only one.
            if (row == null || row.getChildCount() == 2) {
                row = new LinearLayout(this);
                // Height 0 with weight 1 splits the grid's height evenly among the rows.
                grid.addView(row, new LinearLayout.LayoutParams(-1, 0, 1));
            }
            RelativeLayout cell = new RelativeLayout(this);
            row.addView(cell, new LinearLayout.LayoutParams(0, -1, 1));
            ImageView view = new ZoomableRelativeLayout(this, null);
            view.setBackgroundColor(Color.LTGRAY);
            MatrixTouchListener touch = new MatrixTouchListener(slots, slot);
            view.setOnTouchListener(touch);
            Bitmap shape = null;
            if (slots.restoring) {
                // Shapes cycle by slot: with two shapes, slots 1, 3 and 5 get the first and slots
                // 2, 4 and 6 the second.
                shape = BitmapFactory.decodeResource(getResources(), StickerCatalog.pipShapes[(slot - 1) % StickerCatalog.pipShapes.length]);
                view.setImageBitmap(shape);
            }
            cell.addView(view, attach(slot, view, touch, shape));
        }
        // Each selection is mirrored into the static selectedEditable.
        tools = new EditorTools(this, findViewById(R.id.sticker_layer), new CollageEditListener(this),
                new BackKeyHandler(this), sticker -> selectedEditable = sticker);
        // Marks the share intent with the key collage and asks for ad slot 1.
        findViewById(R.id.tools_done).setOnClickListener(v -> tools.share(findViewById(R.id.collage_picture), "collage", 1));
    }

    /** Hands a slot's view and its touch, shape and matrix to the fragment; the slot's layout params. */
    private RelativeLayout.LayoutParams attach(int slot, ImageView view, MatrixTouchListener touch, Bitmap shape) {
        // PhotoSlotFragment keeps the picture matrix of each shaped slot in a PipTouchListener.
        PipTouchListener matrix = new PipTouchListener(this, new GestureState(), "COLLAGE", null);
        // Only shaped slots link the matrix and shape to their touch listener, but every slot
        // still gets a matrix stored in the fragment.
        if (shape != null) {
            touch.shapeMatrix = matrix;
            touch.shape = shape;
        }
        // Slots 1 to 5 map to their own fields. The default branch takes slot 6 and any higher
        // number, so more than six slots would share the slot-6 fields.
        switch (slot) {
            case 1:
                slots.slotView1 = view;
                slots.slotInfo1 = touch;
                slots.slotBitmap1 = shape;
                slots.slotMatrix1 = matrix;
                return slots.slotParams1;
            case 2:
                slots.slotView2 = view;
                slots.slotInfo2 = touch;
                slots.slotBitmap2 = shape;
                slots.slotMatrix2 = matrix;
                return slots.slotParams2;
            case 3:
                slots.slotView3 = view;
                slots.slotInfo3 = touch;
                slots.slotBitmap3 = shape;
                slots.slotMatrix3 = matrix;
                return slots.slotParams3;
            case 4:
                slots.slotView4 = view;
                slots.slotInfo4 = touch;
                slots.slotBitmap4 = shape;
                slots.slotMatrix4 = matrix;
                return slots.slotParams4;
            case 5:
                slots.slotView5 = view;
                slots.slotInfo5 = touch;
                slots.slotBitmap5 = shape;
                slots.slotMatrix5 = matrix;
                return slots.slotParams5;
            default:
                slots.slotView6 = view;
                slots.slotInfo6 = touch;
                slots.slotBitmap6 = shape;
                slots.slotMatrix6 = matrix;
                return slots.slotParams6;
        }
    }

    @Override
    public void onStickerClick(int position) {
        tools.addCatalogSticker(position);
    }

    public void scheduleTextPanelReset() {
        tools.hideTextBar();
    }
}
