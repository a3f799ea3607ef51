/*
 * Runs a picture-in-picture editor: a photo loaded from the intent's path fills the screen, while
 * a blurred, downscaled copy is cut by the selected frame's mask and shown under that frame's
 * overlay. The frames, blur, sticker and text buttons share one click animation, and its end
 * handler reads pageState to open the frames strip, the blur slider, the sticker grid dialog or
 * the text dialog. Image stickers become child views of frameContainer, and text stickers go into
 * one shared StickerCanvasView. The static currentImageSticker and currentStickerView hold the
 * current selection, which clearEditState switches off. Done captures mainLayout, saves it as a
 * JPEG and opens the share screen.
 */
package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.BackKeyHandler;
import com.velradex.photoframes.text.collage.ClassicView;
import com.velradex.photoframes.text.collage.ColorPickerSeekBar;
import com.velradex.photoframes.text.collage.DiscreteSeekBar;
import com.velradex.photoframes.text.collage.GestureState;
import com.velradex.photoframes.text.collage.LoadingHelper;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.StickerCatalog;
import com.velradex.photoframes.text.collage.TextSettings;
import com.velradex.photoframes.text.collage.adapter.CategoryAdapter;
import com.velradex.photoframes.text.collage.ads.InterstitialHelper;
import com.velradex.photoframes.text.collage.multi_imagepicker.DeletedImageActivity;
import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;
import com.velradex.photoframes.text.collage.sticker.StickerItem;
import com.velradex.photoframes.text.collage.sticker.TextSticker;
import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;
import com.velradex.photoframes.text.collage.touch.PipTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Receives frame and sticker taps from CategoryAdapter through onPipFrameClick and onStickerClick,
 * and close requests from ClassicView through onCloseRequested, which runs the same path as the
 * back key.
 */
public class PhotoPipeActivity extends Activity implements CategoryAdapter.OnPipFrameClickListener, CategoryAdapter.OnStickerClickListener, ClassicView.ClassicViewListener {

    private static final String PIP_SCREEN_TAG = "PIP";
    /**
     * Static so that the static clearEditState can reach it. It holds the one image sticker
     * currently in edit mode, and its edit state is switched off before any panel opens and before
     * a capture.
     */
    public static EditableSticker currentImageSticker;
    /**
     * Editor created in code inside the text dialog by setupTextDialog. Its text, shadow and
     * measured size are read back when the text is committed as a sticker.
     */
    private BackKeyHandler textEditor;
    private ImageButton imageButton;
    private ImageButton framesButton;
    private ImageButton blurButton;
    private ImageButton stickerButton;
    private ImageButton textButton;
    private ImageButton doneButton;
    private DiscreteSeekBar blurSeekBar;
    private ImageView imageView;
    private ImageView maskView;
    private ImageView frameView;
    private Dialog stickerDialog;
    private RelativeLayout bottomPanel;
    private RelativeLayout mainLayout;
    private RecyclerView framesRecycler;
    /**
     * Parent of the shared text-sticker canvas and of every image sticker. Children added later
     * draw above earlier ones.
     */
    RelativeLayout frameContainer;
    /**
     * Shared by the frames, blur, sticker and text buttons. Its end listener decides what to open
     * from pageState, so each click handler must set pageState before starting it.
     */
    private Animation buttonAnim;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    private Animation iconClickAnim;
    /**
     * Its end triggers the capture, save and share sequence.
     */
    private Animation shareAnim;
    /**
     * Its end opens the image picker.
     */
    private Animation pickImageAnim;
    /**
     * Measured size of mainLayout, filled once by the global layout listener in onCreate.
     */
    int canvasWidth;
    int canvasHeight;

    private LinearLayout blurSeekLayout;
    /**
     * Last masked result produced by BlurTask.
     */
    private Bitmap previewBitmap;
    /**
     * Upright photo from loadRotatedBitmap. Every blur and mask starts from this bitmap, so
     * replacing it in onActivityResult changes all later previews.
     */
    private Bitmap sourceBitmap;
    private Bitmap blurredBitmap;
    /**
     * Holds the mask decoded from StickerCatalog.maskIds, not the frame overlay. maskBitmap cuts
     * the photo with it and also takes its width and height for the output.
     */
    private Bitmap frameBitmap;

    /**
     * Blur radius, taken as the blur slider's progress / 10. The default 2 matches the slider's
     * starting progress of 20. Zero means no blur, because blurBitmap returns null for any radius
     * below 1.
     */
    private int blurLevel = 2;
    /**
     * Code of the last tapped text-dialog icon (1 keyboard, 2 font, 3 size, 4 color, 5 done). It
     * is read when the shared iconClickAnim ends, so the last tap before the animation ends wins.
     */
    private int pendingAction;
    private String imagePath;
    /**
     * Toggle flags for the blur slider and the frames strip. A second tap on the same button flips
     * the flag back, and the animation end handler then hides the panel.
     */
    private boolean seekBarShown;
    private boolean framesShown;
    private LoadingHelper loadingIndicator;

    private RelativeLayout textRootView;
    private Dialog textDialog;
    private ColorPickerSeekBar textColorSeekBar;
    private ColorPickerSeekBar shadowColorSeekBar;
    private DiscreteSeekBar textSizeSeekBar;
    private RelativeLayout stickerInnerLayout;
    private RelativeLayout stickerFontLayout;
    private LinearLayout stickerTextSizeLayout;
    private LinearLayout stickerColorLayout;
    private DiscreteSeekBar shadowSeekBar;
    private AppCompatImageView keyboardIcon;
    private AppCompatImageView fontIcon;
    private AppCompatImageView colorLensIcon;
    private AppCompatImageView textSizeIcon;
    private AppCompatImageView doneIcon;
    private LinearLayout stickerEffectsBar;
    private LinearLayout stickerEffectsTotalField;
    private RecyclerView fontRecycler;
    /**
     * Which panel or dialog is active. The back key, the buttons and the dialogs all branch on it.
     */
    private PageState pageState = PageState.HOMEPAGE;
    /**
     * Font index of the last committed text. Cancel and restoreToolbar reset selectedFontIndex and
     * savedFontIndex to it, so an uncommitted font choice is dropped.
     */
    private int committedFontIndex = 0;
    private int textColor = Color.parseColor("#ffffff");
    /**
     * Shadow x and y offset in pixels, derived from the shadow slider and shared by the
     * shadow-color listener.
     */
    public int shadowOffset = 0;
    private int shadowColor = Color.parseColor("#ffffff");
    /**
     * Raw shadow slider value. It is stored as the shadow progress in TextSettings so
     * editExistingText can put the slider back where it was.
     */
    private int shadowBlur = 6;
    private int textSizeValue = 40;
    /**
     * Set by editExistingText. When it is true, committing the text replaces currentTextSticker
     * instead of adding a new sticker, and it is then reset to false.
     */
    private boolean editingExisting = false;
    private TextSettings currentTextStyle;
    private TextSticker currentTextSticker;
    private int savedFontIndex = 0;
    private String textContent;
    /**
     * Font highlighted in the font grid and applied to the editor. It only becomes committed when
     * text is added.
     */
    private int selectedFontIndex = 0;
    /**
     * Each color listener ignores its first callback and just sets its flag; only later callbacks
     * change the color.
     */
    private boolean colorTouched;
    private boolean shadowTouched;
    public static StickerCanvasView currentStickerView;
    private FontAdapter fontAdapter;
    /**
     * Label for each font cell, indexed like fontFiles. Both arrays hold 21 entries, and
     * FontAdapter counts by fontFiles, so this array must be at least as long.
     */
    private String[] fontPreviewTexts = new String[]{
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"
    };
    /**
     * Asset file names under fonts/. Every font index in this class is a position in this array.
     */
    private String[] fontFiles = new String[]{
            "AlexBrush-Regular.ttf", "actionj.ttf", "barbatrick.ttf", "BRICK.TTF",
            "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf", "CHLORINR.TTF",
            "ChopinScript.ttf", "DancingScript-Bold.otf", "earwig factory rg.ttf",
            "Eutemia.ttf", "glazkrak.ttf", "giant tigers.ttf", "HOMOARAK.TTF",
            "GreatVibes-Regular.ttf", "If.ttf", "induction.ttf", "James Almacen.ttf",
            "LittleLordFontleroyNF.ttf", "Qarmic sans Abridged.ttf"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.pip_layout);

        getResources().getDisplayMetrics();

        imageButton = findViewById(R.id.image_button);
        framesButton = findViewById(R.id.frames_button);
        blurButton = findViewById(R.id.blur_seekButton);
        stickerButton = findViewById(R.id.sticker_button);
        blurSeekLayout = findViewById(R.id.blurSeekBarLayout);
        loadingIndicator = new LoadingHelper(this);
        doneButton = findViewById(R.id.done);

        // Loaded before setupTextDialog runs, because that method attaches its listener to this
        // animation and has the dialog icons start it.
        iconClickAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        setupTextDialog();
        textButton = findViewById(R.id.text_button);
        bottomPanel = findViewById(R.id.bottom_lay);
        blurSeekBar = findViewById(R.id.blurSeekBar);
        mainLayout = findViewById(R.id.main_layout);

        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        shareAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        pickImageAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);

        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        frameContainer = findViewById(R.id.frameLayout);
        framesRecycler = findViewById(R.id.frames_recylerView);

        PipTouchListener touchListener = new PipTouchListener(getApplicationContext(), new GestureState(), PIP_SCREEN_TAG, null);

        // One canvas holds every text sticker. It is added first, so image stickers added later
        // sit above it.
        currentStickerView = new StickerCanvasView(this);
        currentStickerView.setHost(this);
        currentStickerView.setTouchEnabled(true);
        RelativeLayout.LayoutParams stickerLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        frameContainer.addView(currentStickerView, stickerLayoutParam);
        frameContainer.invalidate();
        currentStickerView.invalidate();

        imageView = findViewById(R.id.image_view);
        maskView = findViewById(R.id.mask_view);
        frameView = findViewById(R.id.frame_view);
        // The launching intent must carry extras with final_image_path; if the extras bundle is
        // missing, this line throws.
        imagePath = getIntent().getExtras().getString("final_image_path");
        sourceBitmap = loadRotatedBitmap(imagePath);
        imageView.setImageBitmap(sourceBitmap);
        imageView.setOnTouchListener(touchListener);
        // When the pick animation ends, the picker opens with these flags. Its result comes back
        // to onActivityResult under requestCode 100.
        pickImageAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationRepeat(Animation anim) {}
            @Override public void onAnimationStart(Animation anim) {}
            @Override
            public void onAnimationEnd(Animation anim) {
                Intent pickerIntent = new Intent(getApplicationContext(), DeletedImageActivity.class);
                pickerIntent.putExtra("blur", false);
                pickerIntent.putExtra("pip", true);
                pickerIntent.putExtra("from", 0);
                pickerIntent.putExtra("fromMain", true);
                pickerIntent.putExtra(AppConstants.pipShapesKey, false);
                pickerIntent.putExtra("fromMain", true);
                startActivityForResult(pickerIntent, requestCode);
            }
        });
        // Closes any open strip or slider before starting the pick animation, so no panel is left
        // open when the picker appears.
        imageButton.setOnClickListener(v -> {
            if (pageState == PageState.FRAMESPAGE) {
                framesShown = false;
                framesRecycler.startAnimation(slideDownAnim);
                framesRecycler.setVisibility(View.INVISIBLE);
                pageState = PageState.HOMEPAGE;
            } else if (pageState == PageState.SEEKBARPAGE) {
                seekBarShown = false;
                blurSeekLayout.startAnimation(slideDownAnim);
                blurSeekLayout.setVisibility(View.INVISIBLE);
                pageState = PageState.HOMEPAGE;
            }
            imageButton.startAnimation(pickImageAnim);
        });
        // Toggles framesShown and closes an open blur slider. When the animation ends, framesShown
        // decides whether the strip slides up or slides away with a return to HOMEPAGE.
        framesButton.setOnClickListener(v -> {
            framesShown = !framesShown;
            if (pageState == PageState.SEEKBARPAGE) {
                seekBarShown = false;
                blurSeekLayout.startAnimation(slideDownAnim);
                blurSeekLayout.setVisibility(View.INVISIBLE);
            }
            pageState = PageState.FRAMESPAGE;
            framesButton.startAnimation(buttonAnim);
        });
        // Mirror of the frames button: toggles seekBarShown, closes an open frames strip, and
        // leaves the show or hide step to the animation end handler.
        blurButton.setOnClickListener(v -> {
            seekBarShown = !seekBarShown;
            if (pageState == PageState.FRAMESPAGE) {
                framesShown = false;
                framesRecycler.startAnimation(slideDownAnim);
                framesRecycler.setVisibility(View.INVISIBLE);
            }
            pageState = PageState.SEEKBARPAGE;
            blurButton.startAnimation(buttonAnim);
        });
        stickerButton.setOnClickListener(v -> {
            if (pageState == PageState.FRAMESPAGE) {
                framesShown = false;
                framesRecycler.startAnimation(slideDownAnim);
                framesRecycler.setVisibility(View.INVISIBLE);
            } else if (pageState == PageState.SEEKBARPAGE) {
                seekBarShown = false;
                blurSeekLayout.startAnimation(slideDownAnim);
                blurSeekLayout.setVisibility(View.INVISIBLE);
            }
            pageState = PageState.STICKERPAGE;
            stickerButton.startAnimation(buttonAnim);
        });
        // Unlike the other buttons, this one hides open panels without a slide animation, because
        // the text case of the end handler slides the whole bottom bar away.
        textButton.setOnClickListener(v -> {
            if (pageState == PageState.FRAMESPAGE) {
                framesShown = false;
                framesRecycler.setVisibility(View.INVISIBLE);
            } else if (pageState == PageState.SEEKBARPAGE) {
                seekBarShown = false;
                blurSeekLayout.setVisibility(View.INVISIBLE);
            }
            pageState = PageState.TEXTPAGE;
            textButton.startAnimation(buttonAnim);
        });
        buttonAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation anim) {}
            @Override public void onAnimationRepeat(Animation anim) {}
            @Override
            public void onAnimationEnd(Animation anim) {
                // Every branch first turns off sticker selection so that no edit handles stay
                // visible while a panel is in use.
                switch (pageState) {
                    case FRAMESPAGE:
                        if (currentStickerView != null) {
                            currentStickerView.setSelectionEnabled(false);
                            currentStickerView.refresh();
                        }
                        if (currentImageSticker != null) {
                            currentImageSticker.setInEdit(false);
                        }
                        // framesShown is already toggled by the click, so false here means this
                        // tap closed the strip.
                        if (framesShown) {
                            framesRecycler.startAnimation(slideUpAnim);
                            framesRecycler.setVisibility(View.VISIBLE);
                        } else {
                            framesRecycler.startAnimation(slideDownAnim);
                            framesRecycler.setVisibility(View.INVISIBLE);
                            pageState = PageState.HOMEPAGE;
                        }
                        break;
                    case SEEKBARPAGE:
                        if (currentStickerView != null) {
                            currentStickerView.setSelectionEnabled(false);
                            currentStickerView.refresh();
                        }
                        if (currentImageSticker != null) {
                            currentImageSticker.setInEdit(false);
                        }
                        if (seekBarShown) {
                            blurSeekLayout.startAnimation(slideUpAnim);
                            blurSeekLayout.setVisibility(View.VISIBLE);
                        } else {
                            blurSeekLayout.startAnimation(slideDownAnim);
                            blurSeekLayout.setVisibility(View.INVISIBLE);
                            pageState = PageState.HOMEPAGE;
                        }
                        break;
                    case STICKERPAGE:
                        if (currentStickerView != null) {
                            currentStickerView.setSelectionEnabled(false);
                            currentStickerView.refresh();
                        }
                        if (currentImageSticker != null) {
                            currentImageSticker.setInEdit(false);
                        }
                        // The dialog's dismiss listener returns pageState to HOMEPAGE.
                        stickerDialog.show();
                        break;
                    case TEXTPAGE:
                        if (currentStickerView != null) {
                            currentStickerView.setSelectionEnabled(false);
                            currentStickerView.refresh();
                        }
                        if (currentImageSticker != null) {
                            currentImageSticker.setInEdit(false);
                        }
                        // The bottom bar stays hidden while text is entered. onBackPressed,
                        // cancel, done and restoreToolbar bring it back.
                        bottomPanel.startAnimation(slideDownAnim);
                        bottomPanel.setVisibility(View.INVISIBLE);
                        if (currentStickerView != null) {
                            currentStickerView.setSelectionEnabled(false);
                            currentStickerView.refresh();
                        }
                        if (currentImageSticker != null) {
                            currentImageSticker.setInEdit(false);
                        }
                        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        textDialog.show();
                        stickerEffectsTotalField.setVisibility(View.INVISIBLE);
                        textEditor.requestFocus();
                        textEditor.setCursorVisible(true);
                        // Resets the dialog for new text. Both colors go back to white, the size
                        // slider to 40, the shadow slider to 6 and both color sliders to 1791, and
                        // the last committed font is applied.
                        textColor = Color.parseColor("#ffffff");
                        shadowColor = Color.parseColor("#ffffff");
                        textSizeSeekBar.setProgress(40);
                        shadowSeekBar.setProgress(6);
                        textColorSeekBar.setProgress(1791);
                        shadowColorSeekBar.setProgress(1791);
                        textEditor.setText("");
                        textEditor.setHint("Type here");
                        textEditor.setTextSize(40);
                        textEditor.setHintTextColor(Color.WHITE);
                        textEditor.setTextColor(Color.WHITE);
                        shadowColorSeekBar.invalidate();
                        textEditor.setShadowLayer(1.5f, 0, 0, Color.parseColor("#ffffff"));
                        textEditor.setTypeface(Typeface.createFromAsset(
                                getAssets(),
                                "fonts/" + fontFiles[savedFontIndex]
                        ));
                        break;
                }
            }
        });

        // Full-screen, transparent dialog holding a three-column grid of stickers. A tap calls
        // onStickerClick with the grid position.
        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        LayoutInflater dialogInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View stickerDialogView = dialogInflater.inflate(R.layout.sticker_layout, null);
        stickerDialog.setContentView(stickerDialogView);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.getWindow().getAttributes().windowAnimations = R.style.StickerAnimation;
        stickerDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        stickerDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        RecyclerView stickersRecycler = stickerDialogView.findViewById(R.id.sticker_recyler);
        stickersRecycler.setItemAnimator(new DefaultItemAnimator());
        stickersRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        stickersRecycler.setAdapter(new CategoryAdapter(this, StickerCatalog.stickerResIds, AppConstants.Section.STICKERS));
        stickerDialog.setOnDismissListener(dialog -> {
            pageState = PageState.HOMEPAGE;
        });
        // The last call leaves the slider at 20 out of 100, which gives radius 2 and matches the
        // blurLevel default.
        blurSeekBar.setProgress(AppConstants.selectedPosition);
        blurSeekBar.setMax(100);
        blurSeekBar.setProgress(20);
        blurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // Integer division maps progress to radius: 0 to 9 give 0, 20 gives 2, and 100
                // gives 10.
                blurLevel = progress / 10;
            }
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // The blur runs only when the thumb is released, not on every progress step.
                new BlurTask(blurLevel).execute();
            }
        });
        // Building the blurred, masked preview is deferred to the first layout pass. The listener
        // removes itself so this runs only once.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                canvasWidth = mainLayout.getMeasuredWidth();
                canvasHeight = mainLayout.getMeasuredHeight();
                mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Blurs the upright 1000 px sourceBitmap, then masks it with the first frame's
                // mask.
                blurredBitmap = blurBitmap(
                        sourceBitmap,
                        0.3f,
                        blurLevel
                );
                // Index 0 of maskIds and frameIds must describe the same frame, because the mask
                // and the overlay are taken separately.
                frameBitmap = BitmapFactory.decodeResource(getResources(), StickerCatalog.maskIds[0]);
                Bitmap frameOverlay = BitmapFactory.decodeResource(getResources(), StickerCatalog.frameIds[0]);
                frameView.setImageBitmap(frameOverlay);
                // The frames adapter is attached only after the first frame is set up, so a frame
                // tap cannot arrive before frameBitmap exists.
                framesRecycler.setAdapter(new CategoryAdapter(PhotoPipeActivity.this, StickerCatalog.frameIds, AppConstants.Section.PIPFRAMES));
                maskView.setImageBitmap(maskBitmap(blurredBitmap, frameBitmap));
            }
        });
        framesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        doneButton.setOnClickListener(view -> {
            doneButton.startAnimation(shareAnim);
        });
        shareAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // captureView clears sticker selection first, so edit handles are not drawn into
                // the saved image.
                Bitmap capturedCollage = captureView(mainLayout);
                // The bitmap is also stored in AppConstants.sharedBitmap for use outside this
                // activity.
                AppConstants.sharedBitmap = capturedCollage;
                String savedImagePath = saveBitmap(capturedCollage);
                // A null path means saving failed, and only a toast is shown.
                if (savedImagePath != null) {
                    Intent shareIntent = new Intent(getApplicationContext(), ShareActivityMain.class);
                    shareIntent.putExtra("share_path", savedImagePath);
                    shareIntent.putExtra("isFromCreations", false);
                    InterstitialHelper.show(PhotoPipeActivity.this, () -> startActivity(shareIntent), 2);
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * Decodes the photo with its longer side near 1000 px and rotates it by its EXIF orientation.
     * Returns null when decoding fails; an unreadable EXIF leaves the photo unrotated.
     */
    private Bitmap loadRotatedBitmap(String filePath) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // The first pass reads only the image dimensions and allocates no pixels.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, decodeOptions);
        int rawWidth = decodeOptions.outWidth;
        int rawHeight = decodeOptions.outHeight;
        decodeOptions.inJustDecodeBounds = false;
        // The sample size is the integer ratio of the longer side to 1000, raised by one while the
        // divided side is still above 1000. For 4000 px that gives 4 (exactly 1000). For 2500 px
        // it gives 2, but 2500 / 2 = 1250 is above 1000, so it becomes 3.
        if (Math.max(rawWidth, rawHeight) > 1000) {
            decodeOptions.inSampleSize = Math.max(rawWidth, rawHeight) / 1000;
            if (Math.max(rawWidth, rawHeight) / decodeOptions.inSampleSize > 1000) {
                decodeOptions.inSampleSize++;
            }
        } else {
            decodeOptions.inSampleSize = 1;
        }
        Bitmap rotated = null;
        Bitmap decoded = null;
        // A null path skips decoding and leaves decoded null.
        if (filePath != null) {
            decoded = BitmapFactory.decodeFile(filePath, decodeOptions);
        }
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // Any orientation other than the three rotations, including a missing tag, gives 0
            // degrees.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationDegrees;
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegrees = 270;
                    break;
                default:
                    rotationDegrees = 0;
            }
            Matrix rotationMatrix = new Matrix();
            // Rotating by 90 or 270 degrees swaps width and height in the result; filtering
            // smooths the resampled pixels.
            rotationMatrix.postRotate(rotationDegrees);
            // If decoding failed, rotated stays null and the method returns null.
            if (decoded != null) {
                rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotationMatrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Without a readable orientation the photo is kept as decoded.
            rotated = decoded;
        }
        return rotated;
    }

    /**
     * Carries the radius chosen when the slider was released and shows the loading indicator
     * around the work. doInBackground posts the blur and mask to the UI thread, because the result
     * goes into maskView, and returns null.
     */
    private class BlurTask extends AsyncTask<String, String, Bitmap> {
        private final int blurLevel;
        public BlurTask(int blurValue) {
            this.blurLevel = blurValue;
        }
        @Override
        protected Bitmap doInBackground(String... params) {
            runOnUiThread(() -> {
                // Radius 0 masks the sharp photo directly, since blurBitmap returns null for radii
                // below 1.
                if (blurLevel == 0) {
                    previewBitmap = maskBitmap(sourceBitmap, frameBitmap);
                } else {
                    previewBitmap = maskBitmap(blurBitmap(sourceBitmap, 0.3f, blurLevel), frameBitmap);
                }
                maskView.setImageBitmap(previewBitmap);
            });
            return null;
        }
        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
        }
        @Override
        protected void onProgressUpdate(String... text) {}
        @Override
        protected void onPostExecute(Bitmap result) {
            loadingIndicator.hide();
        }
    }

    // Stack blur applied to a downscaled copy of the bitmap
    public Bitmap blurBitmap(Bitmap inputBitmap, float scaleFactor, int radius) {
        // Downscaling first shrinks the work. With scaleFactor 0.3, a 1000 by 750 photo becomes
        // 300 by 225 pixels, and stretching it back in maskBitmap softens it further.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                inputBitmap,
                Math.round(inputBitmap.getWidth() * scaleFactor),
                Math.round(inputBitmap.getHeight() * scaleFactor),
                false
        );
        // Working on a mutable copy lets setPixels write the result in place.
        Bitmap workingBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        // Any radius below 1 returns null, so callers skip the call when the level is 0.
        if (radius < 1) {
            return null;
        }
        int bitmapWidth = workingBitmap.getWidth();
        int bitmapHeight = workingBitmap.getHeight();
        int totalPixels = bitmapWidth * bitmapHeight;
        int[] pixelArray = new int[totalPixels];
        Log.e("pix", bitmapWidth + " " + bitmapHeight + " " + totalPixels);
        workingBitmap.getPixels(pixelArray, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        int maxX = bitmapWidth - 1;
        int maxY = bitmapHeight - 1;
        // The window covers radius pixels on each side of the centre pixel: radius 2 gives 5
        // samples.
        int kernelSize = radius + radius + 1;
        int[] redTemp = new int[totalPixels];
        int[] greenTemp = new int[totalPixels];
        int[] blueTemp = new int[totalPixels];
        // Reused by both passes. The horizontal pass stores clamped source columns, and the
        // vertical pass later overwrites it with clamped row offsets. Its length covers the longer
        // side.
        int[] xClamp = new int[Math.max(bitmapWidth, bitmapHeight)];
        // The weights rise from 1 to radius+1 and fall back to 1, adding up to (radius+1)². The
        // lookup table turns a weighted sum into its average without a division per pixel. For
        // radius 2 the weights are 1,2,3,2,1, the divisor is 9, and the table holds 256×9 = 2304
        // entries.
        int halfKernelPlusOne = (kernelSize + 1) >> 1;
        int divisorSquared = halfKernelPlusOne * halfKernelPlusOne;
        int lookupSize = 256 * divisorSquared;
        int[] lookupTable = new int[lookupSize];
        for (int i = 0; i < lookupSize; i++) {
            lookupTable[i] = i / divisorSquared;
        }
        // Circular stack of the last kernelSize RGB samples; kernelIterator marks the slot of the
        // centre sample.
        int[][] kernelBuffer = new int[kernelSize][3];
        int kernelIterator = 0;
        int pixelOffset = 0;
        int baseOffset = 0;
        int symmetricRadius = radius + 1;
        // Horizontal pass: blurs each row from pixelArray into the three per-channel temp arrays.
        // Alpha is not touched here.
        for (int rowOffset = 0; rowOffset < bitmapHeight; rowOffset++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Primes the stack for column 0 by repeating the first pixel for positions left of the
            // edge. Samples right of the centre go into the in-sums, and the centre and left
            // samples go into the out-sums.
            for (int i = -radius; i <= radius; i++) {
                int pixelIndex = pixelArray[pixelOffset + Math.min(maxX, Math.max(i, 0))];
                int[] currentKernel = kernelBuffer[i + radius];
                // Splits the packed ARGB int into red, green and blue bytes; alpha is ignored.
                currentKernel[0] = (pixelIndex & 0xFF0000) >> 16;
                currentKernel[1] = (pixelIndex & 0x00FF00) >> 8;
                currentKernel[2] = pixelIndex & 0x0000FF;
                int weight = symmetricRadius - Math.abs(i);
                redSum += currentKernel[0] * weight;
                greenSum += currentKernel[1] * weight;
                blueSum += currentKernel[2] * weight;
                if (i > 0) {
                    redInSum += currentKernel[0];
                    greenInSum += currentKernel[1];
                    blueInSum += currentKernel[2];
                } else {
                    redOutSum += currentKernel[0];
                    greenOutSum += currentKernel[1];
                    blueOutSum += currentKernel[2];
                }
            }
            kernelIterator = radius;
            // For each column: write the average, then slide the window one pixel. Drop the whole
            // out-sum from the weighted sum and remove the oldest sample. Pull in the pixel
            // radius+1 to the right, clamped to the last column, add the in-sum, and move the new
            // centre sample from the in side to the out side.
            for (int columnOffset = 0; columnOffset < bitmapWidth; columnOffset++) {
                redTemp[pixelOffset] = lookupTable[redSum];
                greenTemp[pixelOffset] = lookupTable[greenSum];
                blueTemp[pixelOffset] = lookupTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int stackStart = (kernelIterator - radius + kernelSize) % kernelSize;
                int[] previousKernel = kernelBuffer[stackStart];
                redOutSum -= previousKernel[0];
                greenOutSum -= previousKernel[1];
                blueOutSum -= previousKernel[2];
                // The clamped source columns are the same for every row, so they are computed only
                // on row 0.
                if (rowOffset == 0) {
                    xClamp[columnOffset] = Math.min(columnOffset + radius + 1, maxX);
                }
                // baseOffset is the start of the current row, so this reads the incoming pixel
                // from the same row.
                int nextPixelIndex = pixelArray[baseOffset + xClamp[columnOffset]];
                previousKernel[0] = (nextPixelIndex & 0xFF0000) >> 16;
                previousKernel[1] = (nextPixelIndex & 0x00FF00) >> 8;
                previousKernel[2] = nextPixelIndex & 0x0000FF;
                redInSum += previousKernel[0];
                greenInSum += previousKernel[1];
                blueInSum += previousKernel[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                kernelIterator = (kernelIterator + 1) % kernelSize;
                int[] nextKernel = kernelBuffer[kernelIterator % kernelSize];
                redOutSum += nextKernel[0];
                greenOutSum += nextKernel[1];
                blueOutSum += nextKernel[2];
                redInSum -= nextKernel[0];
                greenInSum -= nextKernel[1];
                blueInSum -= nextKernel[2];
                pixelOffset++;
            }
            baseOffset += bitmapWidth;
        }
        // Vertical pass: reads the temp arrays column by column and writes the blurred colors back
        // into pixelArray.
        for (int colOffset = 0; colOffset < bitmapWidth; colOffset++) {
            int yOffset = -radius;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            // offsetStep starts radius rows above the top, and Math.max(0, …) clamps those rows to
            // row 0. It stops advancing at maxY, so an image shorter than the window repeats its
            // last row instead of reading past it.
            int offsetStep = yOffset * bitmapWidth;
            int redSumCol = 0;
            int greenSumCol = 0;
            int blueSumCol = 0;
            for (int j = yOffset; j <= radius; j++) {
                int sampleIndex = colOffset + Math.max(0, offsetStep);
                int[] sampleKernel = kernelBuffer[j + radius];
                sampleKernel[0] = redTemp[sampleIndex];
                sampleKernel[1] = greenTemp[sampleIndex];
                sampleKernel[2] = blueTemp[sampleIndex];
                redSumCol += redTemp[sampleIndex] * (symmetricRadius - Math.abs(j));
                greenSumCol += greenTemp[sampleIndex] * (symmetricRadius - Math.abs(j));
                blueSumCol += blueTemp[sampleIndex] * (symmetricRadius - Math.abs(j));
                if (j > 0) {
                    redInSum += sampleKernel[0];
                    greenInSum += sampleKernel[1];
                    blueInSum += sampleKernel[2];
                } else {
                    redOutSum += sampleKernel[0];
                    greenOutSum += sampleKernel[1];
                    blueOutSum += sampleKernel[2];
                }
                if (j < maxY) {
                    offsetStep += bitmapWidth;
                }
            }
            kernelIterator = radius;
            int outputIndex = colOffset;
            for (int rowOffset = 0; rowOffset < bitmapHeight; rowOffset++) {
                // Keeps each pixel's original alpha byte and replaces red, green and blue with the
                // looked-up averages.
                pixelArray[outputIndex] = (pixelArray[outputIndex] & 0xFF000000) | (lookupTable[redSumCol] << 16) | (lookupTable[greenSumCol] << 8) | lookupTable[blueSumCol];
                redSumCol -= redOutSum;
                greenSumCol -= greenOutSum;
                blueSumCol -= blueOutSum;
                int startKernelIndex = (kernelIterator - radius + kernelSize) % kernelSize;
                int[] oldKernel = kernelBuffer[startKernelIndex];
                redOutSum -= oldKernel[0];
                greenOutSum -= oldKernel[1];
                blueOutSum -= oldKernel[2];
                // Row offsets are computed once, while handling column 0, and reused for every
                // later column.
                if (colOffset == 0) {
                    xClamp[rowOffset] = Math.min(rowOffset + symmetricRadius, maxY) * bitmapWidth;
                }
                int newPixelIndex = xClamp[rowOffset] + colOffset;
                oldKernel[0] = redTemp[newPixelIndex];
                oldKernel[1] = greenTemp[newPixelIndex];
                oldKernel[2] = blueTemp[newPixelIndex];
                redInSum += oldKernel[0];
                greenInSum += oldKernel[1];
                blueInSum += oldKernel[2];
                redSumCol += redInSum;
                greenSumCol += greenInSum;
                blueSumCol += blueInSum;
                kernelIterator = (kernelIterator + 1) % kernelSize;
                int[] nextKernel = kernelBuffer[kernelIterator];
                redOutSum += nextKernel[0];
                greenOutSum += nextKernel[1];
                blueOutSum += nextKernel[2];
                redInSum -= nextKernel[0];
                greenInSum -= nextKernel[1];
                blueInSum -= nextKernel[2];
                outputIndex += bitmapWidth;
            }
        }
        Log.e("pix", bitmapWidth + " " + bitmapHeight + " " + totalPixels);
        // Writes all pixels back at once; the returned bitmap has the downscaled size.
        workingBitmap.setPixels(pixelArray, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return workingBitmap;
    }

    // Removes the base image wherever the overlay is opaque
    public Bitmap maskBitmap(Bitmap baseBitmap, Bitmap overlayBitmap) {
        // The base is stretched to the mask's exact size, so the result always has the mask's
        // dimensions whatever the photo's aspect ratio.
        Bitmap scaledBase = Bitmap.createScaledBitmap(
                baseBitmap,
                overlayBitmap.getWidth(),
                overlayBitmap.getHeight(),
                true
        );
        Bitmap result = Bitmap.createBitmap(
                overlayBitmap.getWidth(),
                overlayBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(result);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT keeps the drawn base where the mask is transparent and erases it in proportion
        // to the mask's alpha, so opaque mask areas become holes.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The base has to be drawn first, because the mask only erases what is already on the
        // canvas.
        canvas.drawBitmap(scaledBase, 0, 0, null);
        canvas.drawBitmap(overlayBitmap, 0, 0, maskPaint);
        maskPaint.setXfermode(null);
        return result;
    }

    /**
     * Request code for the image picker started by pickImageAnim. onActivityResult handles only
     * results that match it.
     */
    private int requestCode = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from this picker is handled. A cancelled pick keeps the current
        // photo and preview.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            imagePath = data.getExtras().getString("final_image_path");
            sourceBitmap = loadRotatedBitmap(imagePath);
            imageView.setImageBitmap(sourceBitmap);
            // The radius is recomputed from the slider so the new photo gets the same blur as the
            // old one; progress 35 gives radius 3.
            int blurProgress = blurSeekBar.getProgress() / 10;
            blurLevel = blurProgress;
            if (blurLevel < 1) {
                maskView.setImageBitmap(maskBitmap(sourceBitmap, frameBitmap));
            } else {
                blurredBitmap = blurBitmap(sourceBitmap, 0.3f, blurLevel);
                maskView.setImageBitmap(maskBitmap(blurredBitmap, frameBitmap));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes whichever panel is open and returns to HOMEPAGE. In any other state, including
        // HOMEPAGE and STICKERPAGE, the default back handling runs and finishes the activity.
        if (pageState == PageState.FRAMESPAGE) {
            framesShown = false;
            framesRecycler.startAnimation(slideDownAnim);
            framesRecycler.setVisibility(View.INVISIBLE);
            pageState = PageState.HOMEPAGE;
        } else if (pageState == PageState.SEEKBARPAGE) {
            seekBarShown = false;
            blurSeekLayout.startAnimation(slideDownAnim);
            blurSeekLayout.setVisibility(View.INVISIBLE);
            pageState = PageState.HOMEPAGE;
        } else if (pageState == PageState.TEXTPAGE) {
            textDialog.dismiss();
            bottomPanel.startAnimation(slideUpAnim);
            bottomPanel.setVisibility(View.VISIBLE);
            pageState = PageState.HOMEPAGE;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the creations folder on external storage.
     * Returns the absolute path, or null if the folder or file could not be written.
     */
    protected String saveBitmap(Bitmap outputBitmap) {
        String savedImagePath = null;
        try {
            File outputDirectory = new File(
                    Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.creationsFolder
            );
            outputDirectory.mkdirs();
            // The name includes the current time in milliseconds, so repeated saves get separate
            // files.
            File outputFile = new File(outputDirectory, "collage_" + System.currentTimeMillis() + ".jpg");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
                // The path is set only after compress and flush return without an exception.
                savedImagePath = outputFile.getAbsolutePath();
                // The media-scan broadcast asks the system to index the new file so gallery apps
                // list it.
                Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savedImagePath));
                sendBroadcast(broadcastIntent);
            } catch (Exception saveException) {
                saveException.printStackTrace();
            }
        } catch (Exception dirException) {
            dirException.printStackTrace();
        }
        return savedImagePath;
    }

    @Override
    public void onCloseRequested() {
        onBackPressed();
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. Returns null when the view
     * is null or when creating or drawing throws, for example at zero width before layout.
     */
    public Bitmap captureView(View targetView) {
        clearEditState();
        Bitmap capturedBitmap = null;
        if (targetView != null) {
            try {
                capturedBitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(capturedBitmap);
                targetView.draw(canvas);
            } catch (Exception captureException) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + captureException.getMessage());
            }
        }
        System.gc();
        return capturedBitmap;
    }

    /**
     * Adds an image sticker as a full-size child of frameContainer, above the text canvas, and
     * makes it the sticker in edit.
     */
    public void addStickerView(int stickerResId) {
        final EditableSticker sticker = new EditableSticker(this);
        sticker.setImageResource(stickerResId);
        sticker.setOperationListener(new EditableSticker.OperationListener() {
            @Override
            public void onDeselected(EditableSticker sticker) {
                if (currentImageSticker != null) {
                    currentImageSticker.setInEdit(false);
                }
            }
            @Override
            public void onDelete() {
                frameContainer.removeView(sticker);
            }
            // Selecting a sticker turns off edit mode on the previous one and on the text canvas,
            // so only one item shows edit handles.
            @Override
            public void onSelected(EditableSticker selectedSticker) {
                currentImageSticker.setInEdit(false);
                currentImageSticker = selectedSticker;
                currentImageSticker.setInEdit(true);
                if (currentStickerView != null) {
                    currentStickerView.setSelectionEnabled(false);
                    currentStickerView.refresh();
                }
            }
        });
        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        frameContainer.addView(sticker, stickerParams);
        frameContainer.invalidate();
        sticker.invalidate();
        setEditingSticker(sticker);
    }

    /**
     * Keeps a single image sticker in edit: the previous one is switched off before the new one is
     * switched on.
     */
    private void setEditingSticker(EditableSticker sticker) {
        if (currentImageSticker != null) {
            currentImageSticker.setInEdit(false);
        }
        currentImageSticker = sticker;
        currentImageSticker.setInEdit(true);
    }

    /**
     * Static, so it can be called without an activity instance. captureView calls it before
     * drawing.
     */
    public static void clearEditState() {
        if (currentStickerView != null) {
            currentStickerView.setSelectionEnabled(false);
            currentStickerView.refresh();
        }
        if (currentImageSticker != null) {
            currentImageSticker.setInEdit(false);
        }
    }

    /**
     * position indexes StickerCatalog.stickerResIds, the same array the sticker grid adapter was
     * built from.
     */
    @Override
    public void onStickerClick(int position) {
        stickerDialog.dismiss();
        // pageState is reset here as well as by the dialog's dismiss listener.
        pageState = PageState.HOMEPAGE;
        int stickerResId = StickerCatalog.stickerResIds[position];
        addStickerView(stickerResId);
    }

    /**
     * position indexes both frameIds and maskIds, so the two arrays must stay aligned: the visible
     * overlay comes from one and the cut mask from the other. The new mask is applied at the
     * current blur level.
     */
    @Override
    public void onPipFrameClick(int position) {
        frameView.setImageResource(StickerCatalog.frameIds[position]);
        frameBitmap = BitmapFactory.decodeResource(getResources(), StickerCatalog.maskIds[position]);
        if (blurLevel == 0) {
            maskView.setImageBitmap(maskBitmap(sourceBitmap, frameBitmap));
        } else {
            blurredBitmap = blurBitmap(
                    sourceBitmap,
                    0.3f,
                    blurLevel
            );
            maskView.setImageBitmap(maskBitmap(blurredBitmap, frameBitmap));
        }
    }

    /**
     * Builds the text dialog once. It creates the editor in code, binds the toolbar icons and
     * sliders, and wires the done and cancel paths. Icon taps only set pendingAction and start
     * iconClickAnim; the work happens when that animation ends.
     */
    private void setupTextDialog() {
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        LayoutInflater dialogInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View textDialogView = dialogInflater.inflate(R.layout.text_enter_dialog, null);
        textDialog.setContentView(textDialogView);
        textDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key and outside taps do not close it; only the dismiss calls
        // in this class do.
        textDialog.setCancelable(false);

        textRootView = textDialog.findViewById(R.id.RootView);
        AppCompatImageView doneTextButton = textDialog.findViewById(R.id.text_enter_cancel);
        textEditor = new BackKeyHandler(this);
        textEditor.setOnEditorActionListener(new EditorActionHandler());

        RelativeLayout.LayoutParams editorParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Placed below top_layout and centred horizontally inside the dialog's root layout.
        editorParams.addRule(RelativeLayout.BELOW, R.id.top_layout);
        editorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        editorParams.topMargin = 20;
        textEditor.setLayoutParams(editorParams);
        textEditor.setTextColor(ContextCompat.getColor(this, R.color.LightWhite));
        textEditor.setGravity(Gravity.CENTER);
        textEditor.setHint("Type here");
        textEditor.setTextSize(40);
        textEditor.setBackground(null);
        // Input is limited to 20 characters.
        textEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        textEditor.setInputType(android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textEditor.setHintTextColor(ContextCompat.getColor(this, R.color.LightWhite));
        textRootView.addView(textEditor);
        textEditor.setCursorVisible(true);

        textColorSeekBar = textDialog.findViewById(R.id.text_color_seekbar);
        shadowColorSeekBar = textDialog.findViewById(R.id.shadow_color_seekbar);
        shadowSeekBar = textDialog.findViewById(R.id.shadow_Seekbar);
        textSizeSeekBar = textDialog.findViewById(R.id.text_size);
        stickerEffectsBar = textDialog.findViewById(R.id.sticker_effects_bar);
        fontRecycler = textDialog.findViewById(R.id.font_recycler_view);
        stickerFontLayout = textDialog.findViewById(R.id.sticker_font_layout);
        stickerTextSizeLayout = textDialog.findViewById(R.id.sticker_text_size_layout);
        stickerColorLayout = textDialog.findViewById(R.id.sticker_color_layout);
        keyboardIcon = textDialog.findViewById(R.id.sticker_key_board);
        fontIcon = textDialog.findViewById(R.id.sticker_font);
        textSizeIcon = textDialog.findViewById(R.id.sticker_text_size);
        colorLensIcon = textDialog.findViewById(R.id.sticker_color_lens);
        doneIcon = textDialog.findViewById(R.id.sticker_done);
        stickerEffectsTotalField = textDialog.findViewById(R.id.sticker_effects_total_field);
        stickerInnerLayout = textDialog.findViewById(R.id.sticker_inner_fields_layout);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        fontRecycler.setLayoutManager(layoutManager);
        fontAdapter = new FontAdapter(this, fontFiles);
        fontRecycler.setAdapter(fontAdapter);

        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        keyboardIcon.setOnClickListener(view -> {
            keyboardIcon.startAnimation(iconClickAnim);
            pendingAction = 1;
        });
        fontIcon.setOnClickListener(view -> {
            fontIcon.startAnimation(iconClickAnim);
            pendingAction = 2;
        });
        textSizeIcon.setOnClickListener(view -> {
            textSizeIcon.startAnimation(iconClickAnim);
            pendingAction = 3;
        });
        colorLensIcon.setOnClickListener(view -> {
            colorLensIcon.startAnimation(iconClickAnim);
            pendingAction = 4;
        });
        // Touching the editor hides the effect panels and returns to typing. Returning false lets
        // the editor handle the touch as well.
        textEditor.setOnTouchListener((v, event) -> {
            stickerEffectsTotalField.setVisibility(View.INVISIBLE);
            stickerInnerLayout.setVisibility(View.INVISIBLE);
            textEditor.setCursorVisible(true);
            return false;
        });
        // pageState returns to HOMEPAGE at once, before the delayed commit runs.
        doneIcon.setOnClickListener(view -> {
            pageState = PageState.HOMEPAGE;
            doneIcon.startAnimation(iconClickAnim);
            pendingAction = 5;
        });

        iconClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                switch (pendingAction) {
                    // Keyboard: hides every effect panel and forces the soft keyboard open.
                    case 1:
                        stickerInnerLayout.setVisibility(View.INVISIBLE);
                        stickerEffectsTotalField.setVisibility(View.INVISIBLE);
                        stickerFontLayout.setVisibility(View.INVISIBLE);
                        stickerTextSizeLayout.setVisibility(View.INVISIBLE);
                        stickerColorLayout.setVisibility(View.INVISIBLE);
                        textEditor.setCursorVisible(true);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        break;
                    // Font: toggles the font panel and closes the size and color panels, so at
                    // most one of the three is visible. The keyboard is hidden and the inner
                    // container shown.
                    case 2:
                        if (stickerFontLayout.getVisibility() == View.INVISIBLE) {
                            stickerFontLayout.startAnimation(slideUpAnim);
                            stickerFontLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (stickerFontLayout.getVisibility() == View.VISIBLE) {
                                stickerFontLayout.startAnimation(slideDownAnim);
                            }
                            stickerFontLayout.setVisibility(View.INVISIBLE);
                        }
                        if (stickerTextSizeLayout.getVisibility() == View.VISIBLE) {
                            stickerTextSizeLayout.startAnimation(slideDownAnim);
                        }
                        stickerTextSizeLayout.setVisibility(View.INVISIBLE);
                        if (stickerColorLayout.getVisibility() == View.VISIBLE) {
                            stickerColorLayout.startAnimation(slideDownAnim);
                        }
                        stickerColorLayout.setVisibility(View.INVISIBLE);
                        textEditor.setCursorVisible(false);
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                        stickerInnerLayout.setVisibility(View.VISIBLE);
                        break;
                    // Size: same toggle pattern as the font case, applied to the text-size panel.
                    case 3:
                        if (stickerTextSizeLayout.getVisibility() == View.INVISIBLE) {
                            stickerTextSizeLayout.startAnimation(slideUpAnim);
                            stickerTextSizeLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (stickerTextSizeLayout.getVisibility() == View.VISIBLE) {
                                stickerTextSizeLayout.startAnimation(slideDownAnim);
                            }
                            stickerTextSizeLayout.setVisibility(View.INVISIBLE);
                        }
                        if (stickerFontLayout.getVisibility() == View.VISIBLE) {
                            stickerFontLayout.startAnimation(slideDownAnim);
                        }
                        stickerFontLayout.setVisibility(View.INVISIBLE);
                        if (stickerColorLayout.getVisibility() == View.VISIBLE) {
                            stickerColorLayout.startAnimation(slideDownAnim);
                        }
                        stickerColorLayout.setVisibility(View.INVISIBLE);
                        textEditor.setCursorVisible(false);
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                        stickerInnerLayout.setVisibility(View.VISIBLE);
                        break;
                    // Color: same toggle pattern, applied to the color panel.
                    case 4:
                        if (stickerColorLayout.getVisibility() == View.INVISIBLE) {
                            stickerColorLayout.startAnimation(slideUpAnim);
                            stickerColorLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (stickerColorLayout.getVisibility() == View.VISIBLE) {
                                stickerColorLayout.startAnimation(slideDownAnim);
                            }
                            stickerColorLayout.setVisibility(View.INVISIBLE);
                        }
                        if (stickerFontLayout.getVisibility() == View.VISIBLE) {
                            stickerFontLayout.startAnimation(slideDownAnim);
                        }
                        stickerFontLayout.setVisibility(View.INVISIBLE);
                        if (stickerTextSizeLayout.getVisibility() == View.VISIBLE) {
                            stickerTextSizeLayout.startAnimation(slideDownAnim);
                        }
                        stickerTextSizeLayout.setVisibility(View.INVISIBLE);
                        textEditor.setCursorVisible(false);
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                        stickerInnerLayout.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        // Waits 200 ms, then brings back the bottom bar and commits the typed
                        // text.
                        new Handler().postDelayed(() -> {
                            if (bottomPanel.getVisibility() == View.INVISIBLE) {
                                bottomPanel.startAnimation(slideUpAnim);
                            }
                            bottomPanel.setVisibility(View.VISIBLE);
                            textContent = textEditor.getText().toString().trim();
                            // Text that is empty after trimming only shows a toast, and the dialog
                            // stays open.
                            if (!textContent.equals("")) {
                                // Committing the font makes it the index that cancel and
                                // restoreToolbar return to.
                                savedFontIndex = selectedFontIndex;
                                committedFontIndex = savedFontIndex;
                                stickerEffectsTotalField.setVisibility(View.INVISIBLE);
                                stickerInnerLayout.setVisibility(View.INVISIBLE);
                                textDialog.dismiss();
                                // TextSettings keeps both the rendered values and the slider
                                // progresses; editExistingText uses the progresses to restore the
                                // dialog.
                                TextSettings textSettings = new TextSettings();
                                textSettings.setText(textContent);
                                textSettings.setHeight(textEditor.getMeasuredHeight());
                                textSettings.setWidth(textEditor.getMeasuredWidth());
                                textSettings.setTextColorProgress(textColorSeekBar.getProgress());
                                textSettings.setShadowColorProgress(shadowColorSeekBar.getProgress());
                                textSettings.setFontIndex(savedFontIndex);
                                textSettings.setTextColor(textColor);
                                textSettings.setShadowColor(shadowColor);
                                textSettings.setShadowRadius(textEditor.getShadowRadius());
                                textSettings.setShadowDx(textEditor.getShadowDx());
                                textSettings.setShadowDy(textEditor.getShadowDy());
                                textSettings.setShadowDy(textEditor.getShadowDy());
                                textSettings.setShadowProgress(shadowBlur);
                                textSettings.setTextSize(textSizeValue);

                                // Sized from the editor's measured width and height, so the
                                // sticker starts at the size the text had in the dialog.
                                TextSticker textSticker = new TextSticker(
                                        getApplicationContext(),
                                        textSettings.getWidth(),
                                        textSettings.getHeight(),
                                        textSettings.getTextSize()
                                );
                                textSticker.setSettings(textSettings);
                                textSticker.setTypeface(Typeface.createFromAsset(
                                        getAssets(),
                                        "fonts/" + fontFiles[textSettings.getFontIndex()]
                                ));
                                textSticker.setText(textContent);
                                textSticker.setShadow(
                                        textSettings.getShadowRadius(),
                                        textSettings.getShadowDx(),
                                        textSettings.getShadowDy(),
                                        shadowColor
                                );
                                textSticker.setTextColor(textColor);
                                textSticker.rebuild();
                                // Re-set on each commit, so taps on canvas stickers reach a
                                // listener bound to this activity.
                                currentStickerView.setItemEditListener(new PhotoPipeEditStateListener(PhotoPipeActivity.this));
                                // When an existing sticker is being edited, it is removed and the
                                // new one takes its place instead of leaving a duplicate.
                                if (editingExisting) {
                                    currentStickerView.removeSticker(currentTextSticker);
                                    currentStickerView.addSticker(textSticker);
                                    currentStickerView.bringToFront();
                                } else {
                                    currentStickerView.addSticker(textSticker);
                                    currentStickerView.bringToFront();
                                }
                                editingExisting = false;
                            } else {
                                Toast.makeText(PhotoPipeActivity.this, "Please Type Something", Toast.LENGTH_SHORT).show();
                            }
                        }, 200);
                        break;
                }
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });

        textColorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                // While the editor is empty, the hint takes the color so the choice still shows.
                if (colorTouched) {
                    textColor = color;
                    if (textEditor.getText().toString().trim().equals("")) {
                        textEditor.setHintTextColor(textColor);
                    } else {
                        textEditor.setTextColor(textColor);
                    }
                }
                colorTouched = true;
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        shadowColorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                if (shadowTouched) {
                    shadowColor = color;
                    // The shadow keeps radius 1.5 and the current slider offset; only its color
                    // changes.
                    textEditor.setShadowLayer(1.5f, shadowOffset, shadowOffset, shadowColor);
                }
                shadowTouched = true;
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        shadowSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The offset is value / 10, truncated: 6 gives 0, 10 gives 1 and 25 gives 2. It is
                // used for both dx and dy.
                shadowOffset = (int) (value * 2 / 20f);
                shadowBlur = value;
                setTextShadow(shadowOffset, shadowColor);
            }
            @Override public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}
            @Override public void onStopTrackingTouch(DiscreteSeekBar seekBar) {}
        });
        textSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The raw value is kept for TextSettings and applied to the editor right away.
                textSizeValue = value;
                setTextSize(value);
            }
            @Override public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}
            @Override public void onStopTrackingTouch(DiscreteSeekBar seekBar) {}
        });
        // Cancel closes any open panel and reverts the font choice to the last committed index. It
        // drops any edit in progress, closes the dialog and restores the bottom bar.
        doneTextButton.setOnClickListener(view -> {
            if (stickerFontLayout.getVisibility() == View.VISIBLE) {
                stickerFontLayout.setVisibility(View.INVISIBLE);
                stickerFontLayout.startAnimation(slideDownAnim);
            }
            if (stickerTextSizeLayout.getVisibility() == View.VISIBLE) {
                stickerTextSizeLayout.setVisibility(View.INVISIBLE);
                stickerTextSizeLayout.startAnimation(slideDownAnim);
            }
            if (stickerColorLayout.getVisibility() == View.VISIBLE) {
                stickerColorLayout.setVisibility(View.INVISIBLE);
                stickerColorLayout.startAnimation(slideDownAnim);
            }
            selectedFontIndex = committedFontIndex;
            savedFontIndex = committedFontIndex;
            fontAdapter.notifyDataSetChanged();
            editingExisting = false;
            stickerEffectsTotalField.setVisibility(View.INVISIBLE);
            stickerInnerLayout.setVisibility(View.INVISIBLE);
            textDialog.dismiss();
            if (bottomPanel.getVisibility() == View.INVISIBLE) {
                bottomPanel.startAnimation(slideUpAnim);
            }
            bottomPanel.setVisibility(View.VISIBLE);
            pageState = PageState.HOMEPAGE;
        });
    }

    /**
     * Loads the typeface from assets on each call; index must be a valid position in fontFiles.
     */
    private void applyFont(int index) {
        if (textEditor != null) {
            textEditor.setTypeface(Typeface.createFromAsset(
                    getAssets(),
                    "fonts/" + fontFiles[index]
            ));
            textEditor.invalidate();
        }
    }

    /**
     * Uses a fixed radius of 1.5 with equal x and y offsets; a null editor is skipped.
     */
    public void setTextShadow(int offset, int shadowColor) {
        if (textEditor != null) {
            textEditor.setShadowLayer(1.5f, offset, offset, shadowColor);
            textEditor.invalidate();
        }
    }

    /**
     * Opens the text dialog filled from a sticker on the canvas. stickerItem must be a TextSticker
     * or the cast throws. Committing then replaces that sticker.
     */
    public void editExistingText(StickerItem stickerItem) {
        editingExisting = true;
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            bottomPanel.startAnimation(slideDownAnim);
        }
        bottomPanel.setVisibility(View.INVISIBLE);
        // Closes an open strip or slider without animation, because the bottom bar holding them
        // slides away above.
        if (pageState == PageState.FRAMESPAGE) {
            framesShown = false;
            framesRecycler.setVisibility(View.INVISIBLE);
        } else if (pageState == PageState.SEEKBARPAGE) {
            seekBarShown = false;
            blurSeekLayout.setVisibility(View.INVISIBLE);
        }
        if (currentStickerView != null) {
            currentStickerView.setSelectionEnabled(false);
            currentStickerView.refresh();
        }
        textEditor.requestFocus();
        textEditor.setCursorVisible(true);
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        textDialog.show();
        stickerEffectsTotalField.setVisibility(View.INVISIBLE);
        currentTextSticker = (TextSticker) stickerItem;
        currentTextStyle = currentTextSticker.getSettings();
        textEditor.setText(currentTextStyle.getText());
        textEditor.setTextColor(currentTextStyle.getTextColor());
        // The font grid is rebound so the sticker's font shows as selected.
        selectedFontIndex = currentTextStyle.getFontIndex();
        fontAdapter.notifyDataSetChanged();
        textEditor.setShadowLayer(
                currentTextStyle.getShadowRadius(),
                currentTextStyle.getShadowDx(),
                currentTextStyle.getShadowDy(),
                currentTextStyle.getShadowColor()
        );
        textEditor.setTypeface(Typeface.createFromAsset(
                getAssets(),
                "fonts/" + fontFiles[selectedFontIndex]
        ));
        textEditor.setTextSize(currentTextStyle.getTextSize());
        // Sliders are set from the stored progress values, not recomputed from the colors.
        textSizeSeekBar.setProgress(currentTextStyle.getTextSize());
        shadowSeekBar.setProgress(currentTextStyle.getShadowProgress());
        textColorSeekBar.setProgress(currentTextStyle.getTextColorProgress());
        shadowColorSeekBar.setProgress(currentTextStyle.getShadowColorProgress());
        // Puts the cursor after the last character.
        textEditor.setSelection(textEditor.length());
    }

    /**
     * A null editor is skipped, so this is harmless before setupTextDialog runs.
     */
    public void setTextSize(int size) {
        if (textEditor != null) {
            textEditor.setTextSize(size);
            textEditor.invalidate();
        }
    }

    /**
     * Steps back one level in the text dialog. Open option panels close at once. After 100 ms, the
     * effects field is shown if it was hidden; otherwise an open inner panel closes; otherwise the
     * dialog closes as on cancel.
     */
    public void restoreToolbar() {
        if (stickerFontLayout.getVisibility() == View.VISIBLE) {
            stickerFontLayout.setVisibility(View.INVISIBLE);
            stickerFontLayout.startAnimation(slideDownAnim);
        }
        if (stickerTextSizeLayout.getVisibility() == View.VISIBLE) {
            stickerTextSizeLayout.setVisibility(View.INVISIBLE);
            stickerTextSizeLayout.startAnimation(slideDownAnim);
        }
        if (stickerColorLayout.getVisibility() == View.VISIBLE) {
            stickerColorLayout.setVisibility(View.INVISIBLE);
            stickerColorLayout.startAnimation(slideDownAnim);
        }
        new Handler().postDelayed(() -> {
            if (stickerEffectsTotalField.getVisibility() == View.INVISIBLE) {
                stickerEffectsTotalField.setVisibility(View.VISIBLE);
                stickerEffectsBar.setVisibility(View.INVISIBLE);
                stickerEffectsBar.setVisibility(View.VISIBLE);
            } else if (stickerEffectsTotalField.getVisibility() == View.VISIBLE && stickerInnerLayout.getVisibility() == View.VISIBLE) {
                stickerInnerLayout.setVisibility(View.INVISIBLE);
                stickerInnerLayout.startAnimation(slideDownAnim);
            } else if (stickerEffectsBar.getVisibility() == View.VISIBLE && stickerInnerLayout.getVisibility() == View.INVISIBLE) {
                selectedFontIndex = committedFontIndex;
                savedFontIndex = committedFontIndex;
                fontAdapter.notifyDataSetChanged();
                editingExisting = false;
                textDialog.dismiss();
                if (bottomPanel.getVisibility() == View.INVISIBLE) {
                    bottomPanel.startAnimation(slideUpAnim);
                }
                bottomPanel.setVisibility(View.VISIBLE);
                pageState = PageState.HOMEPAGE;
            }
        }, 100);
    }

    /**
     * If the text dialog is still open on return, it is put back into typing mode with the effect
     * panels hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (textDialog.isShowing()) {
            textEditor.setCursorVisible(true);
            stickerEffectsTotalField.setVisibility(View.INVISIBLE);
            stickerInnerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles the keyboard's action key: hides the keyboard and shows the effects toolbar 100 ms
     * later. Any other id returns false, so the default handling runs.
     */
    public class EditorActionHandler implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int id, KeyEvent event) {
            if (id != 6) {
                return false;
            }
            ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
            textEditor.setCursorVisible(false);
            new Handler().postDelayed(() -> {
                stickerEffectsTotalField.setVisibility(View.VISIBLE);
                stickerEffectsBar.setVisibility(View.VISIBLE);
            }, 100);
            return true;
        }
    }

    /**
     * Active panel or dialog. The click handlers set it before starting buttonAnim, and the
     * animation's end handler acts on it.
     */
    private enum PageState {
        HOMEPAGE,
        STICKERPAGE,
        SEEKBARPAGE,
        TEXTPAGE,
        FRAMESPAGE
    }

    /**
     * Grid of font samples. Tapping a cell sets selectedFontIndex, applies that font to the editor
     * and rebinds every cell so only the selected one is drawn blue.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        private Context context;
        private String[] fontNames;
        FontAdapter(Context context, String[] fontNames) {
            this.context = context;
            this.fontNames = fontNames;
        }
        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fontItemView = LayoutInflater.from(context).inflate(R.layout.font_item_layout, parent, false);
            return new FontViewHolder(fontItemView);
        }
        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            holder.label.setText(fontPreviewTexts[position]);
            // Each bind loads the typeface from assets again.
            holder.label.setTypeface(Typeface.createFromAsset(
                    getAssets(),
                    "fonts/" + fontFiles[position]
            ));
            // The listener captures the position at bind time; notifyDataSetChanged rebinds every
            // cell, so the captured positions stay current.
            holder.label.setOnClickListener(view -> {
                selectedFontIndex = position;
                applyFont(selectedFontIndex);
                notifyDataSetChanged();
            });
            if (selectedFontIndex == position) {
                holder.label.setTextColor(Color.parseColor("#1fb6ed"));
            } else {
                holder.label.setTextColor(Color.parseColor("#ffffff"));
            }
        }
        @Override
        public int getItemCount() {
            // fontNames is fontFiles here, so the count matches the font files.
            return fontNames.length;
        }
        class FontViewHolder extends RecyclerView.ViewHolder {
            private TextView label;
            public FontViewHolder(View fontView) {
                super(fontView);
                label = fontView.findViewById(R.id.tv_font);
            }
        }
    }
}
