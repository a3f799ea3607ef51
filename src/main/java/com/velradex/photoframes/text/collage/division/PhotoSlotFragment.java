/*
 * Manages up to six collage slots, each an ImageView showing a picture cut to the shape of a slot
 * bitmap. A picture is masked by drawing it through a Matrix onto a blank canvas the size of the
 * slot bitmap, then drawing the slot bitmap with DST_IN so only pixels under the shape's opaque
 * area survive. The static CollageFlags.slotFlagN picks which picture a slot shows: true picks
 * AppConstants.overlayBitmap12 to 17, false picks overlayBitmap1 to 6. The restoring field decides
 * whether onActivityCreated and onActivityResult rebuild masked bitmaps or just set the plain
 * picture with center-crop. The dialog's confirm button opens DeletedImageActivity with the slot
 * number as request code, and an OK result clears that slot's flag and redraws it.
 */
package com.velradex.photoframes.text.collage.division;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.CollageFlags;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.multi_imagepicker.DeletedImageActivity;
import com.velradex.photoframes.text.collage.listener.SlotDialogListener;
import com.velradex.photoframes.text.collage.touch.MatrixTouchListener;
import com.velradex.photoframes.text.collage.touch.PipTouchListener;

/**
 * Gesture callbacks here are all no-ops; the SlotDialogListener side is showDeleteDialog, which
 * opens the delete dialog for one slot.
 */
public class PhotoSlotFragment extends Fragment implements GestureDetector.OnGestureListener, SlotDialogListener {

    /**
     * 1-based slot number (1 to 6) the delete dialog acts on; the confirm button sends it minus
     * one as the "from" extra and uses it unchanged as the request code that onActivityResult
     * switches on.
     */
    public int selectedSlot = 1;
    /**
     * Number of slots onActivityCreated re-masks when restoring; slots 1 through slotCount are
     * redrawn, and a value of 0 or above 6 redraws none.
     */
    public int slotCount = 0;

    /**
     * Created in onCreate as match-parent with AppConstants.maxLayers as the margin on every side;
     * updateMargins writes into them later, so it relies on onCreate having run.
     */
    public LayoutParams slotParams1 ;
    public LayoutParams slotParams2 ;
    public LayoutParams slotParams3 ;
    public LayoutParams slotParams4 ;
    public LayoutParams slotParams5 ;
    public LayoutParams slotParams6 ;

    /**
     * Chooses the path in onActivityCreated and onActivityResult: true rebuilds masked bitmaps
     * from slotBitmapN and slotMatrixN, false puts the plain picture into the view with
     * center-crop.
     */
    public boolean restoring;

    /**
     * Slot shape bitmaps: each sets the width and height of its masked result, and its alpha
     * decides which pixels of the picture are kept.
     */
    public Bitmap slotBitmap1,slotBitmap2,slotBitmap3,slotBitmap4,slotBitmap5,slotBitmap6;
    /**
     * Touch listeners whose matrixInitialized flag onActivityResult clears when a slot gets a new
     * picture on the non-restoring path.
     */
    public MatrixTouchListener slotInfo1,slotInfo2,slotInfo3,slotInfo4,slotInfo5,slotInfo6;
    /**
     * Their getMatrix supplies the transform passed to applyScaledMask when a slot is restored or
     * refreshed.
     */
    public PipTouchListener slotMatrix1,slotMatrix2,slotMatrix3,slotMatrix4,slotMatrix5,slotMatrix6;

    public ImageView slotView1,overlayView1, slotView2,overlayView2, slotView3,overlayView3, slotView4, slotView5,slotView6;
    public ImageView spareView1,spareView2,spareView3;

    /**
     * Built once per onCreate; showDeleteDialog therefore needs onCreate to have run first.
     */
    public Dialog deleteDialog;

    public LinearLayout container;


    @Override
    public void showDeleteDialog(int slot) {
        // The slot is stored before showing because the confirm button reads selectedSlot only
        // when clicked, so it acts on the slot of the most recent call.
        selectedSlot = slot;
        deleteDialog.show();
    }

    // Draws the chosen bitmap through the matrix and keeps it only where the slot shape is opaque
    public void applyMask(ImageView mView, Bitmap mBitmap, Matrix matrix, boolean orFlag, Bitmap overlayBitmap1, Bitmap overlayBitmap2) {

        // The result always takes the slot bitmap's size; parts of the picture the matrix moves
        // outside that canvas are clipped, and uncovered areas stay transparent.
        Bitmap finalBitmap=Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(finalBitmap);
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);

        // The DST_IN paint is used only for the second draw; the picture is drawn with a null
        // paint so it lands on the blank canvas unchanged first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // applyMaskForSlot passes the 12-to-17 picture as overlayBitmap1 and overlayBitmapN as
        // overlayBitmap2, so a true slot flag shows the 12-to-17 one.
        if(orFlag) {
            canvas.drawBitmap(overlayBitmap1, matrix, null);
        } else {
            canvas.drawBitmap(overlayBitmap2, matrix, null);
        }
        // DST_IN keeps each pixel already on the canvas multiplied by the slot bitmap's alpha at
        // that point: where the shape is transparent the picture is erased, where it is opaque the
        // picture stays.
        canvas.drawBitmap(mBitmap, 0f, 0f, paint);
        paint.setXfermode(null);

        mView.setImageBitmap(finalBitmap);
        mView.invalidate();
        System.gc();
    }

    /**
     * Same masking as applyMask, but with a different parameter order, and here orFlag true draws
     * overlayBitmap2 through the given matrix while false rescales overlayBitmap1 to cover the
     * slot. Callers pass overlayBitmapN first and the 12-to-17 picture second, so a true flag
     * again means the 12-to-17 picture.
     */
    public void applyScaledMask(Bitmap mBitmap, ImageView mView, Matrix matrix, Bitmap overlayBitmap1, Bitmap overlayBitmap2, boolean orFlag) {

        System.out.println("sizeeeeeeeeeeeeeee " + overlayBitmap1.getWidth());
        System.out.println("sizeeeeeeeeeeeeeeeheight " + overlayBitmap1.getHeight());

        // An exception while building the masked bitmap is printed and swallowed; the view then
        // keeps its earlier image but is still invalidated below.
        try {
            Bitmap finalBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // With the flag set the matrix is used as given, keeping whatever transform it already
            // holds instead of a fresh cover scale.
            if (orFlag) {
                System.out.println("samiiiiiiiiiiii");
                canvas.drawBitmap(overlayBitmap2, matrix, null);
            } else {
                System.out.println("samiiiiiiiiiiii111111111");
                // Scale the picture so that it covers the whole slot
                float scale = Math.max((float) mBitmap.getWidth() / overlayBitmap1.getWidth(), (float) mBitmap.getHeight() / overlayBitmap1.getHeight());
                // Example: a 600x400 mask with a 300x300 picture gives max(2.0, 1.333) = 2.0, so
                // the picture becomes 600x600 and covers the mask with no gaps. setScale replaces
                // what the Matrix object passed in held, so each new picture is fitted afresh.
                matrix.setScale(scale, scale);
                canvas.drawBitmap(overlayBitmap1, matrix, null);
            }
            // Masks as in applyMask; the xfermode is left on this paint because the Paint is a
            // local and goes out of scope when the method returns.
            canvas.drawBitmap(mBitmap, 0f, 0f, paint);

            mView.setImageBitmap(finalBitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
        mView.invalidate();

        System.gc();
    }

    /**
     * Routes a 1-based slot number to applyMask with that slot's view, shape bitmap, flag and two
     * candidate pictures; numbers outside 1 to 6 do nothing. The caller's matrix is used as is,
     * with no cover scaling. For slot 3 with slotFlag3 true, overlayBitmap14 is drawn through the
     * matrix; with it false, overlayBitmap3 is.
     */
    public void applyMaskForSlot(int selectedSlot, Matrix matrix) {

        if (selectedSlot == 1) {
            applyMask(slotView1, slotBitmap1, matrix, CollageFlags.slotFlag1, AppConstants.overlayBitmap12, AppConstants.overlayBitmap1);
        } else if (selectedSlot == 2) {
            applyMask(slotView2, slotBitmap2, matrix, CollageFlags.slotFlag2, AppConstants.overlayBitmap13, AppConstants.overlayBitmap2);
        } else if (selectedSlot == 3) {
            applyMask(slotView3, slotBitmap3, matrix, CollageFlags.slotFlag3, AppConstants.overlayBitmap14, AppConstants.overlayBitmap3);
        } else if (selectedSlot == 4) {
            applyMask(slotView4, slotBitmap4, matrix, CollageFlags.slotFlag4, AppConstants.overlayBitmap15, AppConstants.overlayBitmap4);
        } else if (selectedSlot == 5) {
            applyMask(slotView5, slotBitmap5, matrix, CollageFlags.slotFlag5, AppConstants.overlayBitmap16, AppConstants.overlayBitmap5);
        } else if (selectedSlot == 6) {
            applyMask(slotView6, slotBitmap6, matrix, CollageFlags.slotFlag6, AppConstants.overlayBitmap17, AppConstants.overlayBitmap6);
        }
    }

    /**
     * Reapplies the current AppConstants.maxLayers value as the margin on all sides of each slot
     * whose view exists, then requests layout so the view is measured again with it; slots whose
     * view is still null are skipped.
     */
    public void updateMargins() {

        if (slotView1 != null) {
            slotParams1.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);
            slotView1.requestLayout();
        }
        if (slotView2 != null) {
            slotParams2.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);
            slotView2.requestLayout();
        }
        if (slotView3 != null) {
            slotParams3.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);
            slotView3.requestLayout();
        }
        if (slotView4 != null) {
            slotParams4.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);
            slotView4.requestLayout();
        }
        if (slotView5 != null) {
            slotParams5.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);
            slotView5.requestLayout();
        }
        if (slotView6 != null) {
            slotParams6.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);
            slotView6.requestLayout();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restoring path: rebuilds masked bitmaps for slots 1 through slotCount, so each of those
        // slots needs its bitmap, view and slotMatrix set. For slotCount 3, slots 1, 2 and 3 are
        // redrawn and slots 4 to 6 are left alone; 0 or above 6 touches none.
        if (restoring) {
            if (slotCount == 1) {

                applyScaledMask(slotBitmap1, slotView1, slotMatrix1.getMatrix(), AppConstants.overlayBitmap1, AppConstants.overlayBitmap12, CollageFlags.slotFlag1);

            } else if (slotCount == 2) {

                applyScaledMask(slotBitmap1, slotView1, slotMatrix1.getMatrix(), AppConstants.overlayBitmap1, AppConstants.overlayBitmap12, CollageFlags.slotFlag1);
                applyScaledMask(slotBitmap2, slotView2, slotMatrix2.getMatrix(), AppConstants.overlayBitmap2, AppConstants.overlayBitmap13, CollageFlags.slotFlag2);

            } else if (slotCount == 3) {
                applyScaledMask(slotBitmap1, slotView1, slotMatrix1.getMatrix(), AppConstants.overlayBitmap1, AppConstants.overlayBitmap12, CollageFlags.slotFlag1);
                applyScaledMask(slotBitmap2, slotView2, slotMatrix2.getMatrix(), AppConstants.overlayBitmap2, AppConstants.overlayBitmap13, CollageFlags.slotFlag2);
                applyScaledMask(slotBitmap3, slotView3, slotMatrix3.getMatrix(), AppConstants.overlayBitmap3, AppConstants.overlayBitmap14, CollageFlags.slotFlag3);
            } else if (slotCount == 4) {
                applyScaledMask(slotBitmap1, slotView1, slotMatrix1.getMatrix(), AppConstants.overlayBitmap1, AppConstants.overlayBitmap12, CollageFlags.slotFlag1);
                applyScaledMask(slotBitmap2, slotView2, slotMatrix2.getMatrix(), AppConstants.overlayBitmap2, AppConstants.overlayBitmap13, CollageFlags.slotFlag2);
                applyScaledMask(slotBitmap3, slotView3, slotMatrix3.getMatrix(), AppConstants.overlayBitmap3, AppConstants.overlayBitmap14, CollageFlags.slotFlag3);
                applyScaledMask(slotBitmap4, slotView4, slotMatrix4.getMatrix(), AppConstants.overlayBitmap4, AppConstants.overlayBitmap15, CollageFlags.slotFlag4);
            } else if (slotCount == 5) {
                applyScaledMask(slotBitmap1, slotView1, slotMatrix1.getMatrix(), AppConstants.overlayBitmap1, AppConstants.overlayBitmap12, CollageFlags.slotFlag1);
                applyScaledMask(slotBitmap2, slotView2, slotMatrix2.getMatrix(), AppConstants.overlayBitmap2, AppConstants.overlayBitmap13, CollageFlags.slotFlag2);
                applyScaledMask(slotBitmap3, slotView3, slotMatrix3.getMatrix(), AppConstants.overlayBitmap3, AppConstants.overlayBitmap14, CollageFlags.slotFlag3);
                applyScaledMask(slotBitmap4, slotView4, slotMatrix4.getMatrix(), AppConstants.overlayBitmap4, AppConstants.overlayBitmap15, CollageFlags.slotFlag4);
                applyScaledMask(slotBitmap5, slotView5, slotMatrix5.getMatrix(), AppConstants.overlayBitmap5, AppConstants.overlayBitmap16, CollageFlags.slotFlag5);
            } else if (slotCount == 6) {
                applyScaledMask(slotBitmap1, slotView1, slotMatrix1.getMatrix(), AppConstants.overlayBitmap1, AppConstants.overlayBitmap12, CollageFlags.slotFlag1);
                applyScaledMask(slotBitmap2, slotView2, slotMatrix2.getMatrix(), AppConstants.overlayBitmap2, AppConstants.overlayBitmap13, CollageFlags.slotFlag2);
                applyScaledMask(slotBitmap3, slotView3, slotMatrix3.getMatrix(), AppConstants.overlayBitmap3, AppConstants.overlayBitmap14, CollageFlags.slotFlag3);
                applyScaledMask(slotBitmap4, slotView4, slotMatrix4.getMatrix(), AppConstants.overlayBitmap4, AppConstants.overlayBitmap15, CollageFlags.slotFlag4);
                applyScaledMask(slotBitmap5, slotView5, slotMatrix5.getMatrix(), AppConstants.overlayBitmap5, AppConstants.overlayBitmap16, CollageFlags.slotFlag5);
                applyScaledMask(slotBitmap6, slotView6, slotMatrix6.getMatrix(), AppConstants.overlayBitmap6, AppConstants.overlayBitmap17, CollageFlags.slotFlag6);
            }
        } else {
            // Plain path: each existing view shows its picture directly, center-cropped, with no
            // masking. When the flag is false and overlayBitmapN is null, the view keeps its
            // current image but still gets the scale type and a redraw.
            if (slotView1 != null) {
                if (CollageFlags.slotFlag1) {
                    slotView1.setImageBitmap(AppConstants.overlayBitmap12);
                } else {
                    if (AppConstants.overlayBitmap1 != null) {
                        slotView1.setImageBitmap(AppConstants.overlayBitmap1);
                    }
                }
                slotView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                slotView1.invalidate();
            }
            if (slotView2 != null) {
                if (CollageFlags.slotFlag2) {
                    slotView2.setImageBitmap(AppConstants.overlayBitmap13);
                } else {
                    if (AppConstants.overlayBitmap2 != null) {
                        slotView2.setImageBitmap(AppConstants.overlayBitmap2);
                    }
                }
                slotView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                slotView2.invalidate();
            }
            if (slotView3 != null) {
                if (CollageFlags.slotFlag3) {
                    slotView3.setImageBitmap(AppConstants.overlayBitmap14);
                } else {
                    if (AppConstants.overlayBitmap3 != null) {
                        slotView3.setImageBitmap(AppConstants.overlayBitmap3);
                    }
                }
                slotView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                slotView3.invalidate();
            }
            if (slotView4 != null) {
                if (CollageFlags.slotFlag4) {
                    slotView4.setImageBitmap(AppConstants.overlayBitmap15);
                } else {
                    if (AppConstants.overlayBitmap4 != null) {
                        slotView4.setImageBitmap(AppConstants.overlayBitmap4);
                    }
                }
                slotView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                slotView4.invalidate();
            }
            if (slotView5 != null) {
                if (CollageFlags.slotFlag5) {
                    slotView5.setImageBitmap(AppConstants.overlayBitmap16);
                } else {
                    if (AppConstants.overlayBitmap5 != null) {
                        slotView5.setImageBitmap(AppConstants.overlayBitmap5);
                    }
                }
                slotView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                slotView5.invalidate();
            }
            if (slotView6 != null) {
                if (CollageFlags.slotFlag6) {
                    slotView6.setImageBitmap(AppConstants.overlayBitmap17);
                } else {
                    if (AppConstants.overlayBitmap6 != null) {
                        slotView6.setImageBitmap(AppConstants.overlayBitmap6);
                    }
                }
                slotView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
                slotView6.invalidate();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out of the picker, leave every
        // slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // The request code is the 1-based slot number sent by the confirm button in onCreate.
            // Each case clears that slot's flag first so the redraw picks overlayBitmapN rather
            // than the 12-to-17 picture.
            if (restoring) {
                switch (requestCode) {
                    case 1:
                        CollageFlags.slotFlag1 = false;
                        // With the flag now false, applyScaledMask takes its cover-scaling branch,
                        // fitting the new picture to the slot shape before masking.
                        applyScaledMask(slotBitmap1, slotView1, slotMatrix1.getMatrix(), AppConstants.overlayBitmap1, AppConstants.overlayBitmap12, CollageFlags.slotFlag1);
                        break;
                    case 2:
                        CollageFlags.slotFlag2 = false;
                        applyScaledMask(slotBitmap2, slotView2, slotMatrix2.getMatrix(), AppConstants.overlayBitmap2, AppConstants.overlayBitmap13, CollageFlags.slotFlag2);
                        break;
                    case 3:
                        CollageFlags.slotFlag3 = false;
                        applyScaledMask(slotBitmap3, slotView3, slotMatrix3.getMatrix(), AppConstants.overlayBitmap3, AppConstants.overlayBitmap14, CollageFlags.slotFlag3);
                        break;
                    case 4:
                        CollageFlags.slotFlag4 = false;
                        applyScaledMask(slotBitmap4, slotView4, slotMatrix4.getMatrix(), AppConstants.overlayBitmap4, AppConstants.overlayBitmap15, CollageFlags.slotFlag4);
                        break;
                    case 5:
                        CollageFlags.slotFlag5 = false;
                        applyScaledMask(slotBitmap5, slotView5, slotMatrix5.getMatrix(), AppConstants.overlayBitmap5, AppConstants.overlayBitmap16, CollageFlags.slotFlag5);
                        break;
                    case 6:
                        CollageFlags.slotFlag6 = false;
                        applyScaledMask(slotBitmap6, slotView6, slotMatrix6.getMatrix(), AppConstants.overlayBitmap6, AppConstants.overlayBitmap17, CollageFlags.slotFlag6);
                        break;
                    // Request codes outside 1 to 6 are ignored.
                    default:
                        break;
                }
            } else {
                // Plain path: the new picture replaces the view's image center-cropped, and
                // matrixInitialized on that slot's MatrixTouchListener is cleared with it; if
                // overlayBitmapN is null both the view's image and the listener are left as they
                // were.
                switch (requestCode) {
                    case 1:
                        CollageFlags.slotFlag1 = false;
                        if (AppConstants.overlayBitmap1 != null) {
                            slotView1.setImageBitmap(AppConstants.overlayBitmap1);
                            slotView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            slotInfo1.matrixInitialized = false;
                        }
                        slotView1.invalidate();
                        break;
                    case 2:
                        CollageFlags.slotFlag2 = false;
                        if (AppConstants.overlayBitmap2 != null) {
                            slotView2.setImageBitmap(AppConstants.overlayBitmap2);
                            slotView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            slotInfo2.matrixInitialized = false;
                        }
                        slotView2.invalidate();
                        break;
                    case 3:
                        CollageFlags.slotFlag3 = false;
                        if (AppConstants.overlayBitmap3 != null) {
                            slotView3.setImageBitmap(AppConstants.overlayBitmap3);
                            slotView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            slotInfo3.matrixInitialized = false;
                        }
                        slotView3.invalidate();
                        break;
                    case 4:
                        CollageFlags.slotFlag4 = false;
                        if (AppConstants.overlayBitmap4 != null) {
                            slotView4.setImageBitmap(AppConstants.overlayBitmap4);
                            slotView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            slotInfo4.matrixInitialized = false;
                        }
                        slotView4.invalidate();
                        break;
                    case 5:
                        CollageFlags.slotFlag5 = false;
                        if (AppConstants.overlayBitmap5 != null) {
                            slotView5.setImageBitmap(AppConstants.overlayBitmap5);
                            slotView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            slotInfo5.matrixInitialized = false;
                        }
                        slotView5.invalidate();
                        break;
                    case 6:
                        CollageFlags.slotFlag6 = false;
                        if (AppConstants.overlayBitmap6 != null) {
                            slotView6.setImageBitmap(AppConstants.overlayBitmap6);
                            slotView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            slotInfo6.matrixInitialized = false;
                        }
                        break;
                    default:
                        break;
                }
                // Requested only on the plain path, after the view's image has been replaced.
                System.gc();
            }
        }
    }

    /**
     * Builds the delete dialog and the six slot layout params; both must exist before
     * showDeleteDialog or updateMargins is used, and getActivity() must be non-null at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deleteDialog = null;
        deleteDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflated with no parent; the buttons looked up below must exist in alert_dialog under
        // the ids no and yes.
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.alert_dialog, null);

        deleteDialog.setContentView(mView);
        deleteDialog.setCancelable(true);
        // A transparent window background leaves only the inflated layout visible, and the window
        // is placed in the screen center.
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.getWindow().setGravity(Gravity.CENTER);

        Button noButton = mView.findViewById(R.id.no);
        Button deleteButton = mView.findViewById(R.id.yes);

        // Declining only closes the dialog; selectedSlot keeps its value until the next
        // showDeleteDialog.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        // Confirm: opens DeletedImageActivity with a 0-based index (slot 2 sends 1) and the
        // 1-based slot as request code, so onActivityResult can tell which slot to refresh. The
        // dialog is dismissed after the activity is started.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), DeletedImageActivity.class);
                mIntent.putExtra("from", selectedSlot-1);
                startActivityForResult(mIntent, selectedSlot);
                deleteDialog.dismiss();
            }
        });

        // Each slot gets match-parent params inset by AppConstants.maxLayers pixels on all four
        // sides; for example a value of 5 leaves a 5-pixel gap around each slot view inside its
        // parent.
        slotParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slotParams1.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);

        slotParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slotParams2.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);

        slotParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slotParams3.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);

        slotParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slotParams4.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);

        slotParams5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slotParams5.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);

        slotParams6 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slotParams6.setMargins(AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers, AppConstants.maxLayers);
    }

    /**
     * The GestureDetector callbacks do nothing; those returning a boolean return false, reporting
     * the event as not consumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
