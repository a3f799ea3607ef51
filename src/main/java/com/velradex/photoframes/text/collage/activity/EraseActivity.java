/*
 * Lets the user erase parts of a filtered copy of a photo to reveal the other version stacked
 * beneath it, then saves what is on screen as a JPEG and opens the share screen. onCreate decodes
 * the image named by the "final_image_path" extra and puts the decoded photo and a BitmapFilters
 * result into two stacked ImageViews. Once layout is done it snapshots the front view into an
 * EraseView, which clears pixels along each finger stroke. Strokes live in undoStack and
 * redoStack, which the view and the buttons share. Undo and redo rebuild the view from maskBitmap,
 * a stroke-free copy, and let onDraw replay the strokes that remain. Button actions run only when
 * their press animation ends; pendingAction or currentPage decides which one runs.
 */
package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.DiscreteSeekBar;
import com.velradex.photoframes.text.collage.LoadingHelper;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.ads.InterstitialHelper;
import com.velradex.photoframes.text.collage.effect.BitmapFilters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class EraseActivity extends Activity {
    /**
     * Built anew on each call of showHelpDialog, which runs once from onCreate.
     */
    private Dialog helpDialog;
    /**
     * Default shared preferences; the boolean key "dialog" decides whether the help dialog is
     * shown.
     */
    private SharedPreferences prefs;
    /**
     * Its clickable state follows the fades: it becomes unclickable when fadeOutAnim ends and
     * clickable again when fadeInAnim ends.
     */
    private ImageButton doneButton;
    private AlphaAnimation fadeOutAnim;
    private AlphaAnimation fadeInAnim;
    /**
     * Flipped by each size-button press; when buttonAnim ends, true slides the slider panel up and
     * false slides it down.
     */
    private boolean sizeOpen;
    /**
     * Holds the size and the two offset sliders; visible only while currentPage is SIZEPAGE.
     */
    private LinearLayout seekBarLayout;
    RelativeLayout eraseLayout;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    /**
     * Shared by the done and size buttons, so its end handler tells them apart through
     * currentPage.
     */
    private Animation buttonAnim;
    private ImageButton sizeButton;
    /**
     * Loaded from the same resource as buttonAnim but a separate instance, shared by undo, redo
     * and the two mode buttons; pendingAction picks the work done when it ends.
     */
    private Animation toolAnim;
    private ImageButton colorButton;
    private ImageButton blackWhiteButton;
    private ImageButton redoButton;
    private ImageButton undoButton;
    /**
     * Null until the first layout pass; every mode switch, undo and redo replace it with a new
     * instance instead of resetting it.
     */
    private EraseView eraseView;
    /**
     * Stroke width in pixels for new strokes and the diameter of the red cursor ring. It is 50 at
     * start; the size slider sets it between 1 and 150.
     */
    private int brushSize = 50;
    /**
     * Horizontal distance from the touch point to where strokes land; the slider keeps it between
     * -100 and 100.
     */
    private float offsetX;
    private float offsetY;
    ImageView backImageView;
    ImageView frontImageView;
    /**
     * Bitmap of frontImageView as drawn; the EraseView built from it clears pixels in this bitmap
     * directly.
     */
    private Bitmap frontSnapshot;
    /**
     * Each EraseView constructor sets this to an unerased copy of the bitmap that view started
     * from; undo and redo build the next view from it.
     */
    private Bitmap maskBitmap;
    /**
     * -1 is MATCH_PARENT for both width and height.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Holds the result of BitmapFilters.applyEffect(2, ...), not the decoded photo itself.
     */
    private Bitmap originalBitmap;
    private int screenWidth;
    private int screenHeight;
    RelativeLayout midRelative;
    /**
     * Strokes currently applied, oldest first; onDraw replays all of them, and undo pops from the
     * end.
     */
    private ArrayList<BrushPath> undoStack = new ArrayList<BrushPath>();
    /**
     * Undone strokes, most recently undone last; a new touch-down empties it.
     */
    private ArrayList<BrushPath> redoStack = new ArrayList<BrushPath>();
    /**
     * HOMEPAGE while only the toolbar is shown, SIZEPAGE once the size button has been pressed and
     * until the panel is closed again.
     */
    private Page currentPage = Page.HOMEPAGE;
    /**
     * Turns true on the first drag of any slider and is never reset; before that, progress
     * callbacks change nothing, so the setProgress calls made during setup leave brushSize and the
     * offsets alone.
     */
    private boolean seekBarTouched;
    /**
     * Set by a tool button before toolAnim starts; the toolAnim end handler maps it 0 to color
     * mode, 1 to black-and-white mode, 2 to undo and 3 to redo.
     */
    private int pendingAction;

    /**
     * Builds the help dialog on every call but shows it only while the "dialog" preference is
     * true, which it is by default. The checkbox stores the choice for later launches, since this
     * dialog is already on screen. The close button cancels it, and so does the back key, but a
     * tap outside does not.
     */
    private void showHelpDialog() {
        helpDialog = new Dialog(this);
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.setContentView(R.layout.my_tosat_help);
        if (helpDialog.getWindow() != null) {
            helpDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            helpDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            helpDialog.getWindow().setGravity(Gravity.CENTER);
            helpDialog.getWindow().setBackgroundDrawableResource(R.drawable.border12345);
        }
        helpDialog.setCancelable(true);
        helpDialog.setCanceledOnTouchOutside(false);
        LinearLayout dialogLayout = helpDialog.findViewById(R.id.image_dailog);
        // The cast that follows requires spin_animation to inflate as an AnimationDrawable; any
        // other drawable type would throw a ClassCastException there.
        dialogLayout.setBackgroundResource(R.drawable.spin_animation);
        ((AnimationDrawable) dialogLayout.getBackground()).start();
        CheckBox dialogCheckBox = helpDialog.findViewById(R.id.check);
        Button closeButton = helpDialog.findViewById(R.id.ok_close);
        if (prefs.getBoolean("dialog", true)) {
            helpDialog.show();
        }
        dialogCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Checked means the dialog should stop appearing, so false is stored; unchecking
                // stores true again. apply() writes the value in the background.
                if (checked) {
                    SharedPreferences.Editor editor = EraseActivity.this.prefs.edit();
                    editor.putBoolean("dialog", false);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = EraseActivity.this.prefs.edit();
                    editor.putBoolean("dialog", true);
                    editor.apply();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EraseActivity.this.helpDialog.cancel();
            }
        });
    }

    /**
     * Tells the shared press animation and the back key whether the slider panel is open.
     */
    private enum Page {
        HOMEPAGE,
        SIZEPAGE
    }

    /**
     * While the slider panel is open, the first back press only closes it, using the same steps as
     * the tool buttons. Otherwise brushSize returns to 50 and the activity closes through the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (EraseActivity.this.currentPage == Page.SIZEPAGE) {
            sizeOpen = false;
            seekBarLayout.startAnimation(slideDownAnim);
            seekBarLayout.setVisibility(View.INVISIBLE);
            currentPage = Page.HOMEPAGE;
            doneButton.startAnimation(this.fadeInAnim);
        } else {
            this.brushSize = 50;
            super.onBackPressed();
        }
    }

    /**
     * Decodes the file at roughly 1000 px on the longer side and rotates it upright from its EXIF
     * orientation. Returns null if decoding yields no bitmap; unreadable EXIF data leaves it unrotated.
     */
    private Bitmap decodeImage(String path) {
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        // scale down so the longer side stays at about 1000 px
        if (Math.max(outWidth, outHeight) > 1000) {
            // Example: a 3000 x 2000 image gives 3000 / 1000 = 3, and 3000 / 3 = 1000 is not above
            // 1000, so the sample size stays 3. At 2500 x 1600 it starts at 2, and 1250 is above
            // 1000, so it becomes 3.
            options.inSampleSize = Math.max(outWidth, outHeight) / 1000;
            if (Math.max(outWidth, outHeight) / options.inSampleSize > 1000) {
                options.inSampleSize++;
            }
        } else {
            options.inSampleSize = 1;
        }
        Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path, options) : null;
        int rotation = 0;
        try {
            // Maps the EXIF orientation values 1, 3, 6 and 8 to clockwise degrees. Any other
            // value, including the mirrored ones, leaves rotation at 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                case 1:
                    rotation = 0;
                    break;
                case 3:
                    rotation = 180;
                    break;
                case 6:
                    rotation = 90;
                    break;
                case 8:
                    rotation = 270;
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if (bitmap != null) {
                // Runs even when rotation is 0, giving a filtered copy of the decoded bitmap.
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Without a readable orientation the photo is kept as decoded.
            result = bitmap;
        }
        return result;
    }


    /**
     * Renders the view into a new ARGB_8888 bitmap at its current laid-out size. The cursor flag
     * is off during the draw, so when the view is midRelative, which contains the EraseView, the
     * green dot and red ring stay out of the capture; the flag is restored afterwards. Returns
     * null for a null view or when bitmap creation throws, for example when the view still has
     * zero width or height before layout.
     */
    public Bitmap captureView(View view) {
        if (this.eraseView != null) {
            this.eraseView.showCursor = false;
        }
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        if (this.eraseView != null) {
            this.eraseView.showCursor = true;
        }
        System.gc();
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.erase_layout);
        this.backImageView = findViewById(R.id.backImage);
        this.frontImageView = findViewById(R.id.frontImage);
        DiscreteSeekBar sizeSeekBar = findViewById(R.id.sizeSeekBar);
        DiscreteSeekBar xMoveSeekBar = findViewById(R.id.xMoveSeekBar);
        DiscreteSeekBar yMoveSeekBar = findViewById(R.id.yMoveSeekBar);
        this.seekBarLayout = findViewById(R.id.seekBarLayout);
        new LoadingHelper(this);
        this.undoButton = findViewById(R.id.undo);
        this.redoButton = findViewById(R.id.redo);
        this.colorButton = findViewById(R.id.color_image);
        this.blackWhiteButton = findViewById(R.id.black_white);
        this.sizeButton = findViewById(R.id.size_button);
        this.doneButton = findViewById(R.id.done);
        this.eraseLayout = findViewById(R.id.eraseLayout);
        this.midRelative = findViewById(R.id.midRelative);
        this.slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        this.slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        this.buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        this.toolAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        // The layout params are applied to eraseLayout each time a new EraseView is added.
        this.layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        Bundle extras = getIntent().getExtras();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Requires an extras bundle holding "final_image_path". sourceBitmap is final so the
        // toolAnim handler can swap it back in later.
        final Bitmap sourceBitmap = decodeImage(extras.getString("final_image_path"));
        this.originalBitmap = BitmapFilters.applyEffect(2, sourceBitmap);
        // The decoded photo goes behind and the filtered copy in front, so erasing the front
        // reveals the photo.
        this.backImageView.setImageBitmap(sourceBitmap);
        this.frontImageView.setImageBitmap(this.originalBitmap);
        // Color mode is the layout just set up, so its button starts dimmed; it is made
        // unclickable further down.
        this.colorButton.setAlpha(0.5f);
        showHelpDialog();
        // Waits until midRelative has been laid out, so frontImageView has a real size when it is
        // captured. The listener removes itself first, so this runs only once.
        this.midRelative.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                EraseActivity.this.midRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                EraseActivity.this.frontSnapshot = EraseActivity.this.captureView(EraseActivity.this.frontImageView);
                if (EraseActivity.this.eraseView == null) {
                    EraseActivity.this.eraseView = new EraseView(EraseActivity.this.getApplicationContext(), EraseActivity.this.screenWidth, EraseActivity.this.screenHeight, EraseActivity.this.frontSnapshot);
                }
                // Empties both stacks, so the first view starts with nothing to replay.
                EraseActivity.this.eraseView.clearStrokes();
                EraseActivity.this.eraseView.showCursor = true;
                EraseActivity.this.eraseLayout.addView(EraseActivity.this.eraseView);
                EraseActivity.this.eraseLayout.setLayoutParams(EraseActivity.this.layoutParams);
                // Undo and redo stay disabled until the first stroke enables undo.
                EraseActivity.this.undoButton.setAlpha(0.5f);
                EraseActivity.this.undoButton.setClickable(false);
                EraseActivity.this.redoButton.setAlpha(0.5f);
                EraseActivity.this.redoButton.setClickable(false);
            }
        });
        // Both fades last 1000 ms, and fillAfter keeps the final alpha after they end.
        this.fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        this.fadeOutAnim.setDuration(1000);
        this.fadeOutAnim.setFillAfter(true);
        this.fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        this.fadeInAnim.setDuration(1000);
        this.fadeInAnim.setFillAfter(true);
        this.fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once it has faded out, the done button ignores taps while the slider panel is
                // open.
                EraseActivity.this.doneButton.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                EraseActivity.this.doneButton.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Progress 0..100 maps to brushSize: 0 gives 1, and any other value gives progress * 1.5
        // truncated. For example, 37 gives 55 and 100 gives 150.
        sizeSeekBar.setMax(100);
        sizeSeekBar.setProgress(this.brushSize);
        sizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
                if (EraseActivity.this.seekBarTouched) {
                    if (progress <= 0) {
                        EraseActivity.this.brushSize = 1;
                    } else {
                        EraseActivity.this.brushSize = (int) (progress * 1.5d);
                    }
                    EraseActivity.this.eraseView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                EraseActivity.this.seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });
        xMoveSeekBar.setMax(100);
        // Starts at brushSize, which is 50 here and is also this slider's midpoint, so the initial
        // offset is zero.
        xMoveSeekBar.setProgress(this.brushSize);
        xMoveSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
                if (EraseActivity.this.seekBarTouched) {
                    // Progress p gives an offset of 2 * (p - 50). For example, 20 gives -60, 80
                    // gives 60 and 50 gives 0; the full range is -100 to 100.
                    if (progress < 50) {
                        EraseActivity.this.offsetX = (-(50 - progress)) * 2.0f;
                    } else if (progress > 50) {
                        EraseActivity.this.offsetX = 2.0f * (progress - 50);
                    } else {
                        EraseActivity.this.offsetX = 0.0f;
                    }
                    if (EraseActivity.this.eraseView != null) {
                        EraseActivity.this.eraseView.invalidate();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                EraseActivity.this.seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });
        yMoveSeekBar.setMax(100);
        yMoveSeekBar.setProgress(this.brushSize);
        yMoveSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
                if (EraseActivity.this.seekBarTouched) {
                    if (progress < 50) {
                        EraseActivity.this.offsetY = (-(50 - progress)) * 2.0f;
                    } else if (progress > 50) {
                        EraseActivity.this.offsetY = 2.0f * (progress - 50);
                    } else {
                        EraseActivity.this.offsetY = 0.0f;
                    }
                    if (EraseActivity.this.eraseView != null) {
                        EraseActivity.this.eraseView.invalidate();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                EraseActivity.this.seekBarTouched = true;

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });
        // Seeds the offsets from the sliders' starting positions with a factor of 3. Both sliders
        // start at 50, so offsetX and offsetY begin at 0.
        int xProgress = xMoveSeekBar.getProgress();
        if (xProgress < 50) {
            this.offsetX = (-(50 - xProgress)) * 3.0f;
        } else if (xProgress > 50) {
            this.offsetX = 3.0f * (xProgress - 50);
        } else {
            this.offsetX = 0.0f;
        }
        int yProgress = yMoveSeekBar.getProgress();
        if (yProgress < 50) {
            this.offsetY = (-(50 - yProgress)) * 3.0f;
        } else if (yProgress > 50) {
            this.offsetY = 3.0f * (yProgress - 50);
        } else {
            this.offsetY = 0.0f;
        }
        // Only starts buttonAnim; the save runs in its end handler, after the animation ends.
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EraseActivity.this.doneButton.startAnimation(EraseActivity.this.buttonAnim);
            }
        });
        this.sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips sizeOpen but always sets SIZEPAGE; if this press closes the
                // panel, the end handler sets currentPage back to HOMEPAGE.
                EraseActivity.this.sizeOpen =!EraseActivity.this.sizeOpen;
                EraseActivity.this.currentPage = Page.SIZEPAGE;
                EraseActivity.this.sizeButton.startAnimation(EraseActivity.this.buttonAnim);
            }
        });
        this.buttonAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the size button started the animation, this opens or closes the panel; in
                // any other case the animation came from the done button.
                if (EraseActivity.this.currentPage == Page.SIZEPAGE) {
                    if (EraseActivity.this.sizeOpen) {
                        EraseActivity.this.seekBarLayout.startAnimation(EraseActivity.this.slideUpAnim);
                        EraseActivity.this.seekBarLayout.setVisibility(View.VISIBLE);
                        EraseActivity.this.doneButton.startAnimation(EraseActivity.this.fadeOutAnim);
                        return;
                    }
                    EraseActivity.this.seekBarLayout.startAnimation(EraseActivity.this.slideDownAnim);
                    EraseActivity.this.seekBarLayout.setVisibility(View.INVISIBLE);
                    EraseActivity.this.currentPage = Page.HOMEPAGE;
                    EraseActivity.this.doneButton.startAnimation(EraseActivity.this.fadeInAnim);
                    return;
                }
                // done pressed: capture the result, save it and open the share screen
                AppConstants.sharedBitmap = EraseActivity.this.captureView(EraseActivity.this.midRelative);
                // Compresses and writes the image off the UI thread. onPostExecute runs back on
                // the UI thread; a null path means the save failed, and the screen then stays as
                // it is.
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        return EraseActivity.this.saveBitmap(AppConstants.sharedBitmap);
                    }

                    @Override
                    protected void onPostExecute(String savedPath) {
                        if (savedPath != null) {
                            final Intent intent = new Intent(EraseActivity.this.getApplicationContext(), ShareActivityMain.class);
                            intent.putExtra("share_path", savedPath);
                            intent.putExtra("isFromCreations", false);
                            // ShareActivityMain starts only from the helper's onAdClosed callback;
                            // the final argument is passed as given.
                            InterstitialHelper.show(EraseActivity.this, new InterstitialHelper.AdCallback() {
                                @Override
                                public void onAdClosed() {
                                    EraseActivity.this.startActivity(intent);
                                }
                            }, 2);
                        }
                    }
                }.execute(new String[0]);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Each tool button records its action code and closes the slider panel if it is open; the
        // actual work waits until toolAnim ends.
        this.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EraseActivity.this.pendingAction = 2;
                if (EraseActivity.this.currentPage == Page.SIZEPAGE) {
                    EraseActivity.this.sizeOpen = false;
                    EraseActivity.this.seekBarLayout.startAnimation(EraseActivity.this.slideDownAnim);
                    EraseActivity.this.seekBarLayout.setVisibility(View.INVISIBLE);
                    EraseActivity.this.currentPage = Page.HOMEPAGE;
                    EraseActivity.this.doneButton.startAnimation(EraseActivity.this.fadeInAnim);
                }
                EraseActivity.this.undoButton.startAnimation(EraseActivity.this.toolAnim);
            }
        });
        this.redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EraseActivity.this.pendingAction = 3;
                if (EraseActivity.this.currentPage == Page.SIZEPAGE) {
                    EraseActivity.this.sizeOpen = false;
                    EraseActivity.this.seekBarLayout.startAnimation(EraseActivity.this.slideDownAnim);
                    EraseActivity.this.seekBarLayout.setVisibility(View.INVISIBLE);
                    EraseActivity.this.currentPage = Page.HOMEPAGE;
                    EraseActivity.this.doneButton.startAnimation(EraseActivity.this.fadeInAnim);
                }
                EraseActivity.this.redoButton.startAnimation(EraseActivity.this.toolAnim);
            }
        });
        this.blackWhiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EraseActivity.this.pendingAction = 1;
                if (EraseActivity.this.currentPage == Page.SIZEPAGE) {
                    EraseActivity.this.sizeOpen = false;
                    EraseActivity.this.seekBarLayout.startAnimation(EraseActivity.this.slideDownAnim);
                    EraseActivity.this.seekBarLayout.setVisibility(View.INVISIBLE);
                    EraseActivity.this.currentPage = Page.HOMEPAGE;
                    EraseActivity.this.doneButton.startAnimation(EraseActivity.this.fadeInAnim);
                }
                EraseActivity.this.blackWhiteButton.startAnimation(EraseActivity.this.toolAnim);
            }
        });
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EraseActivity.this.pendingAction = 0;
                if (EraseActivity.this.currentPage == Page.SIZEPAGE) {
                    EraseActivity.this.sizeOpen = false;
                    EraseActivity.this.seekBarLayout.startAnimation(EraseActivity.this.slideDownAnim);
                    EraseActivity.this.seekBarLayout.setVisibility(View.INVISIBLE);
                    EraseActivity.this.currentPage = Page.HOMEPAGE;
                    EraseActivity.this.doneButton.startAnimation(EraseActivity.this.fadeInAnim);
                }
                EraseActivity.this.colorButton.startAnimation(EraseActivity.this.toolAnim);
            }
        });
        this.colorButton.setClickable(false);
        this.toolAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 0: color mode, 1: black-and-white mode, 2: undo, 3: redo
                switch (EraseActivity.this.pendingAction) {
                    // Restores the starting arrangement: photo behind, filtered copy in front,
                    // with color dimmed and black-and-white enabled.
                    case 0:
                        EraseActivity.this.colorButton.setAlpha(0.5f);
                        EraseActivity.this.colorButton.setClickable(false);
                        EraseActivity.this.blackWhiteButton.setAlpha(1.0f);
                        EraseActivity.this.blackWhiteButton.setClickable(true);
                        EraseActivity.this.backImageView.setImageBitmap(sourceBitmap);
                        EraseActivity.this.frontImageView.setImageBitmap(EraseActivity.this.originalBitmap);
                        // Stroke history is dropped because the old strokes belong to the previous
                        // front image.
                        EraseActivity.this.eraseView.clearStrokes();
                        EraseActivity.this.eraseLayout.removeView(EraseActivity.this.eraseView);
                        // Nulling the field lets the null check below build a fresh view from a
                        // new, unerased snapshot of the image now in front.
                        EraseActivity.this.eraseView = null;
                        EraseActivity.this.frontSnapshot = EraseActivity.this.captureView(EraseActivity.this.frontImageView);
                        if (EraseActivity.this.eraseView == null) {
                            EraseActivity.this.eraseView = new EraseView(EraseActivity.this.getApplicationContext(), EraseActivity.this.screenWidth, EraseActivity.this.screenHeight, EraseActivity.this.frontSnapshot);
                        }
                        EraseActivity.this.eraseView.showCursor = true;
                        EraseActivity.this.eraseLayout.addView(EraseActivity.this.eraseView);
                        EraseActivity.this.eraseLayout.setLayoutParams(EraseActivity.this.layoutParams);
                        // The new view has no strokes, so undo and redo are disabled again.
                        EraseActivity.this.undoButton.setAlpha(0.5f);
                        EraseActivity.this.undoButton.setClickable(false);
                        EraseActivity.this.redoButton.setAlpha(0.5f);
                        EraseActivity.this.redoButton.setClickable(false);
                        return;
                    // The reverse arrangement: the filtered copy goes behind and the photo in
                    // front, which is then erased.
                    case 1:
                        EraseActivity.this.colorButton.setAlpha(1.0f);
                        EraseActivity.this.colorButton.setClickable(true);
                        EraseActivity.this.blackWhiteButton.setAlpha(0.5f);
                        EraseActivity.this.blackWhiteButton.setClickable(false);
                        EraseActivity.this.backImageView.setImageBitmap(EraseActivity.this.originalBitmap);
                        EraseActivity.this.frontImageView.setImageBitmap(sourceBitmap);
                        EraseActivity.this.eraseView.clearStrokes();
                        EraseActivity.this.eraseLayout.removeView(EraseActivity.this.eraseView);
                        EraseActivity.this.eraseView = null;
                        EraseActivity.this.frontSnapshot = EraseActivity.this.captureView(EraseActivity.this.frontImageView);
                        if (EraseActivity.this.eraseView == null) {
                            EraseActivity.this.eraseView = new EraseView(EraseActivity.this.getApplicationContext(), EraseActivity.this.screenWidth, EraseActivity.this.screenHeight, EraseActivity.this.frontSnapshot);
                        }
                        EraseActivity.this.eraseView.showCursor = true;
                        EraseActivity.this.eraseLayout.addView(EraseActivity.this.eraseView);
                        EraseActivity.this.eraseLayout.setLayoutParams(EraseActivity.this.layoutParams);
                        EraseActivity.this.undoButton.setAlpha(0.5f);
                        EraseActivity.this.undoButton.setClickable(false);
                        EraseActivity.this.redoButton.setAlpha(0.5f);
                        EraseActivity.this.redoButton.setClickable(false);
                        return;
                    // Example: with three strokes, undo moves the third to redoStack and builds a
                    // view from maskBitmap, the unerased copy. onDraw then replays only the first
                    // two. The undo button dims once no strokes remain.
                    case 2:
                        if (EraseActivity.this.undoStack.size() > 0) {
                            EraseActivity.this.eraseLayout.removeView(EraseActivity.this.eraseView);
                            EraseActivity.this.redoStack.add(EraseActivity.this.undoStack.remove(EraseActivity.this.undoStack.size() - 1));
                            EraseActivity.this.eraseView = new EraseView(EraseActivity.this.getApplicationContext(), EraseActivity.this.screenWidth, EraseActivity.this.screenHeight, EraseActivity.this.maskBitmap);
                            EraseActivity.this.eraseLayout.addView(EraseActivity.this.eraseView);
                            EraseActivity.this.eraseLayout.invalidate();
                            if (EraseActivity.this.undoStack.size() <= 0) {
                                EraseActivity.this.undoButton.setAlpha(0.5f);
                                EraseActivity.this.undoButton.setClickable(false);
                            }
                            EraseActivity.this.redoButton.setAlpha(1.0f);
                            EraseActivity.this.redoButton.setClickable(true);
                        }
                        System.gc();
                        return;
                    case 3:
                        // Moves the most recently undone stroke back onto undoStack and rebuilds
                        // the view from maskBitmap, so onDraw replays it together with the earlier
                        // strokes. Redo dims once nothing is left to redo.
                        if (EraseActivity.this.redoStack.size() > 0 && EraseActivity.this.eraseView != null && EraseActivity.this.redoStack.size() > 0) {
                            EraseActivity.this.undoStack.add(EraseActivity.this.redoStack.remove(EraseActivity.this.redoStack.size() - 1));
                            EraseActivity.this.eraseLayout.removeView(EraseActivity.this.eraseView);
                            EraseActivity.this.eraseView = new EraseView(EraseActivity.this.getApplicationContext(), EraseActivity.this.screenWidth, EraseActivity.this.screenHeight, EraseActivity.this.maskBitmap);
                            EraseActivity.this.eraseLayout.addView(EraseActivity.this.eraseView);
                            EraseActivity.this.eraseLayout.invalidate();
                            System.gc();
                            if (EraseActivity.this.redoStack.size() <= 0) {
                                EraseActivity.this.redoButton.setAlpha(0.5f);
                                EraseActivity.this.redoButton.setClickable(false);
                            }
                            EraseActivity.this.undoButton.setAlpha(1.0f);
                            EraseActivity.this.undoButton.setClickable(true);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * A path that keeps the width it was drawn with, so later size changes do not alter strokes
     * already made.
     */
    class BrushPath extends Path {
        /**
         * Copied from brushSize when the stroke begins; onDraw sets the erase paint's width from
         * it on each replay.
         */
        int strokeWidth;

        BrushPath(int strokeWidth, float size) {
            this.strokeWidth = strokeWidth;
            float radius = EraseActivity.this.brushSize * size / 200.0f;
            if (radius <= 0.0f) {
                radius = 1.0f;
            }
            new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        }
    }

    /**
     * Draws a mutable bitmap that every stroke in undoStack clears, together with a finger dot and
     * a brush ring. It holds the bitmap it erases, and the stroke lists belong to the activity.
     */
    public class EraseView extends View {
        public boolean showCursor = true;
        private Bitmap baseBitmap;
        private Canvas strokeCanvas;
        private BrushPath currentStroke;
        private float touchX;
        private float touchY;
        private float brushX;
        private float brushY;
        private Paint erasePaint;

        Paint outlinePaint;
        Paint cursorPaint;

        /**
         * The passed bitmap must be mutable, since strokeCanvas draws into it directly. It is
         * copied into maskBitmap before any stroke touches it. The cursor starts at the centre of
         * the given size, for example 540 for a width of 1080.
         */
        public EraseView(Context context, int width, int height, Bitmap bitmap) {
            super(context);
            this.baseBitmap = bitmap;
            EraseActivity.this.maskBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.strokeCanvas = new Canvas(bitmap);
            this.strokeCanvas.save();
            this.touchX = width / 2;
            this.touchY = height / 2;
            this.brushX = this.touchX + EraseActivity.this.offsetX;
            this.brushY = this.touchY + EraseActivity.this.offsetY;
            outlinePaint = new Paint();
            outlinePaint.setColor(Color.RED);
            outlinePaint.setAntiAlias(true);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(3f);
            cursorPaint = new Paint();
            cursorPaint.setColor(Color.GREEN);
            cursorPaint.setAntiAlias(true);
            cursorPaint.setStyle(Paint.Style.FILL);
            this.erasePaint = new Paint();
            this.erasePaint.setDither(true);
            // With CLEAR mode the colour is irrelevant: every pixel under the stroke becomes fully
            // transparent.
            this.erasePaint.setColor(0);
            this.erasePaint.setAntiAlias(true);
            this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.erasePaint.setStyle(Paint.Style.STROKE);
            this.erasePaint.setStrokeJoin(Paint.Join.ROUND);
            this.erasePaint.setStrokeCap(Paint.Cap.ROUND);
            // Rounds the corners between the straight segments that MOVE events add to a path.
            this.erasePaint.setPathEffect(new CornerPathEffect(10f));
            this.erasePaint.setAntiAlias(true);
        }

        /**
         * Only forgets the stroke history; pixels already cleared in the bitmap stay cleared,
         * which is why callers replace the view when they need a fresh image.
         */
        public void clearStrokes() {
            EraseActivity.this.undoStack.clear();
            EraseActivity.this.redoStack.clear();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // strokes clear pixels of the base bitmap through strokeCanvas
            Iterator it = EraseActivity.this.undoStack.iterator();
            // Clearing an already-clear path changes nothing, so replaying every stroke on each
            // draw only adds what the current stroke gained since the last frame. The base is
            // drawn below this loop, so it shows every stroke at once.
            while (it.hasNext()) {
                BrushPath brushPath = (BrushPath) it.next();
                this.erasePaint.setStrokeWidth(brushPath.strokeWidth);
                this.strokeCanvas.save();
                this.strokeCanvas.drawPath(brushPath, this.erasePaint);
                this.strokeCanvas.restore();
            }
            // Scales the bitmap into a rectangle sized like backImageView, anchored at the top
            // left.
            canvas.drawBitmap(this.baseBitmap, null, new Rect(0, 0, EraseActivity.this.backImageView.getWidth(), EraseActivity.this.backImageView.getHeight()), null);
            if (this.showCursor) {
                // The green dot marks the finger, and the red ring marks where strokes land. Its
                // radius uses integer division, so brushSize 55 gives a radius of 27.
                canvas.drawCircle(this.touchX, this.touchY, 10f, cursorPaint);
                canvas.drawCircle(this.touchX + EraseActivity.this.offsetX, this.touchY + EraseActivity.this.offsetY, EraseActivity.this.brushSize / 2, outlinePaint);
            }

        }

        /**
         * Coordinates are in this view's space, and every stroke point is the touch point plus the
         * current offsets. Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE; other
         * actions only move the cursor.
         */
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            this.touchX = motionEvent.getX();
            this.touchY = motionEvent.getY();
            this.brushX = this.touchX + EraseActivity.this.offsetX;
            this.brushY = this.touchY + EraseActivity.this.offsetY;
            switch (motionEvent.getAction()) {
                case 0:
                    // Starting a new stroke discards redo history.
                    EraseActivity.this.redoStack.clear();
                    this.currentStroke = new BrushPath(EraseActivity.this.brushSize, 50.0f);
                    this.currentStroke.moveTo(this.brushX, this.brushY);
                    EraseActivity.this.undoStack.add(this.currentStroke);
                    // After the add, undoStack is non-empty and redoStack is empty, so undo lights
                    // up and redo dims.
                    if (EraseActivity.this.undoStack.size() > 0) {
                        EraseActivity.this.undoButton.setClickable(true);
                        EraseActivity.this.undoButton.setAlpha(1.0f);
                    } else {
                        EraseActivity.this.undoButton.setClickable(false);
                        EraseActivity.this.undoButton.setAlpha(0.5f);
                    }
                    if (EraseActivity.this.redoStack.size() > 0) {
                        EraseActivity.this.redoButton.setClickable(true);
                        EraseActivity.this.redoButton.setAlpha(1.0f);
                    } else {
                        EraseActivity.this.redoButton.setClickable(false);
                        EraseActivity.this.redoButton.setAlpha(0.5f);
                    }
                    break;
                case 1:
                    this.currentStroke = null;
                    break;
                case 2:
                    // Extends the stroke that ACTION_DOWN began; onDraw redraws the whole path,
                    // and the existing comment there explains why that is harmless.
                    this.currentStroke.lineTo(this.brushX, this.brushY);
                    break;
            }
            invalidate();
            // Returning true keeps the MOVE and UP events of this gesture coming to this view.
            return true;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the AppConstants.creationsFolder directory
     * under the external storage root, named collage_ followed by the current milliseconds. It
     * returns the absolute path, or null if an exception occurs before the path is set. Called
     * from the AsyncTask, off the UI thread.
     */
    protected String saveBitmap(Bitmap bitmap) {
        String path = null;
        try {
            File sdCard = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.creationsFolder);
            // The result of mkdirs is ignored, so a folder that already exists is fine.
            sdCard.mkdirs();
            File file = new File(sdCard, "collage_" + System.currentTimeMillis() + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                path = file.getAbsolutePath();
                // Asks the media scanner to index the new file so it appears in media listings.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return path;
    }
}
