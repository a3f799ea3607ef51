/*
 * Builds a picture-in-picture editor: the picked photo fills a blurred full-screen background and
 * is also drawn, movable by touch, inside a shaped mask with a matching front image on top. Tool
 * buttons drive a small page state machine whose panels (shape list, blur bar, zoom bar, sticker
 * dialog, text dialog) open only when the shared button animation ends. Image stickers become
 * views in the frame layout, while typed text becomes a TextSticker on a canvas view, styled in a
 * dialog whose font, size, shadow and colors are committed on done. Done draws the main layout to
 * a bitmap, saves it as JPEG in the background and opens the share screen.
 */
package com.velradex.photoframes.text.collage.activity;

import android.annotation.SuppressLint;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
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
 * Receives shape and sticker picks from the two CategoryAdapter instances built with this activity
 * as their context, and sends ClassicView's close request down the same path as the back key.
 */
public class PhotoPipShapesActivity extends Activity implements CategoryAdapter.OnPipFrameClickListener, CategoryAdapter.OnStickerClickListener,
        ClassicView.ClassicViewListener {


    // State management
    private enum PageState {HOMEPAGE, STICKERPAGE, SEEKBARPAGE, TEXTPAGE, FRAMESPAGE, ZOOMPAGE}

    /**
     * The tool that is open. Each tool button sets it before starting buttonAnim, and buttonAnim's
     * end handler reads it to decide what to show, so it must be set first. Closing a panel, the
     * sticker dialog or the text dialog puts it back to HOMEPAGE, and onBackPressed only leaves
     * the activity when it is HOMEPAGE or STICKERPAGE.
     */
    private PageState currentPage = PageState.HOMEPAGE;

    ImageButton imageButton, framesButton, blurButton, stickerButton, textButton, doneButton, zoomButton;
    RecyclerView framesRecycler;
    private RelativeLayout mainLayout, bottomLayout;
    private LinearLayout blurLayout, zoomLayout;
    /**
     * Played by the image button; the photo picker is started from its end handler, so the picker
     * opens only after the tap animation has finished.
     */
    private Animation pickAnim;
    /**
     * buttonAnim is a single Animation shared by the frames, blur, zoom, sticker and text buttons,
     * and its end handler acts on whatever currentPage holds at that moment. doneAnim's end
     * captures and saves the collage.
     */
    private Animation buttonAnim, doneAnim;
    private DiscreteSeekBar blurSeekBar;

    private Animation slideUpAnim, slideDownAnim;
    /**
     * Blur radius used on the downscaled photo, taken as the blur bar's progress divided by 10;
     * the bar's starting progress of 20 gives the starting value 2. A level of 0 shows the plain
     * photo instead of a blurred one.
     */
    private int blurLevel = 2;
    private LoadingHelper loadingHelper;
    /**
     * The decoded, upright source photo. It feeds both the blurred background and the masked
     * picture, and it is replaced when a new photo comes back from the picker.
     */
    private Bitmap photoBitmap;
    private StickerCanvasView stickerView;
    private Dialog textDialog;
    BackKeyHandler textEditor;
    private RelativeLayout rootView;

    /**
     * Trimmed text read from the editor when done is handled; if it is empty the dialog stays open
     * and a toast asks for input.
     */
    private String enteredText;

    private RelativeLayout fontLayout;
    private RecyclerView fontRecycler;
    private FontAdapter fontAdapter;
    /**
     * True while the dialog is editing an existing text sticker, as set by editTextSticker. On
     * done the sticker held in editingTextSticker is removed before the rebuilt one is added; done
     * and cancel both set it back to false.
     */
    private boolean pendingNewText = false;
    private LinearLayout textSizeLayout;
    private LinearLayout colorLayout;

    private AppCompatImageView doneIcon;
    private AppCompatImageView keyboardIcon;
    private AppCompatImageView fontIcon;
    private AppCompatImageView textSizeIcon;
    private AppCompatImageView colorIcon;

    private RelativeLayout innerFieldsLayout;
    private LinearLayout effectsTotalLayout;
    private LinearLayout stickerEffectsBar;


    private Animation tapAnim;
    /**
     * Code of the text-dialog icon tapped last: 1 keyboard, 2 font, 3 text size, 4 color, 5 done.
     * The icons only record it and start the shared tapAnim; the work runs in tapAnim's end
     * handler.
     */
    private int pendingAction;

    /**
     * The image sticker shown in edit mode, or null before any image sticker has been added;
     * setActiveSticker and the sticker's select callback take the previous one out of edit mode
     * before switching.
     */
    public EditableSticker activeSticker;

    // Text style fields
    public int shadowOffset = 0;
    private ColorPickerSeekBar textColorSeekbar, shadowColorSeekbar;
    private DiscreteSeekBar shadowSeekbar, textSizeSeekbar;
    private Dialog stickerDialog;

    /**
     * Preview labels for the font grid, read by position alongside fontFiles. Both arrays hold 21
     * entries and must stay the same length, because the adapter's item count comes from fontFiles
     * while each row also reads this array.
     */
    private String[] fontLabels = {
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
            "ABC", "ABC", "ABC"
    };

    /**
     * Font file names loaded from the assets fonts folder; an index into this array is what a text
     * sticker stores as its font.
     */
    private String[] fontFiles = {
            "AlexBrush-Regular.ttf", "actionj.ttf", "barbatrick.ttf",
            "BRICK.TTF", "BroadcastTitling.ttf", "Casper.ttf",
            "chant.ttf", "CHLORINR.TTF", "ChopinScript.ttf",
            "DancingScript-Bold.otf", "earwig factory rg.ttf",
            "Eutemia.ttf", "glazkrak.ttf", "giant tigers.ttf",
            "HOMOARAK.TTF", "GreatVibes-Regular.ttf", "If.ttf",
            "induction.ttf", "James Almacen.ttf",
            "LittleLordFontleroyNF.ttf", "Qarmic sans Abridged.ttf"
    };

    /**
     * committedFont is the font of the last text committed with done, savedFont a copy that cancel
     * restores, and selectedFont the one highlighted and applied in the dialog while the user
     * browses.
     */
    private int committedFont = 0;
    private int selectedFont = 0;
    private int savedFont = 0;
    /**
     * Text and shadow colors used for the next commit; both are reset to white each time the text
     * tool opens.
     */
    private int textColor = Color.parseColor("#ffffff");
    /**
     * Both start false, so the first onColorChanged callback each color bar sends is ignored and
     * only later callbacks change the color.
     */
    private boolean textColorTouched, shadowColorTouched;
    /**
     * Raw shadow bar progress, default 6. It is stored in the sticker settings so the bar can be
     * restored on a later edit, while the drawn shadow offset is derived from it.
     */
    private int shadowRadius = 6;
    /**
     * Text size in sp taken from the size bar; it is saved in the settings and passed to the new
     * TextSticker.
     */
    private int textSize = 40;
    private int shadowColor = Color.parseColor("#ffffff");
    /**
     * Fully transparent bitmap sized to the photo, set on the top frame image that carries the
     * touch listener for moving the masked photo.
     */
    Bitmap overlayBitmap;
    /**
     * The sticker being edited and the TextSettings read from it; editTextSticker fills both
     * before the dialog values are loaded.
     */
    private TextSticker editingTextSticker;
    private TextSettings currentTextStyle;


    // Frames visibility flag
    private boolean framesVisible, seekBarVisible, zoomVisible;
    /**
     * Request code for the photo picker; onActivityResult ignores results that carry any other
     * code.
     */
    private int requestCode = 100;

    RelativeLayout frameLayout;

    ImageView frameImage1, frameImage2;
    /**
     * Current mask shape decoded from StickerCatalog.pipShapes; its alpha decides where the photo
     * shows through.
     */
    private Bitmap frameBitmap;
    ImageView frontImage;
    /**
     * Owns the matrix that places the photo inside the mask. The same matrix object is passed to
     * fitAndMaskImage and maskImage, so its state carries over from one redraw to the next.
     */
    private PipTouchListener pipTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen, no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Content is set only after the no-title feature request, since Android rejects a window
        // feature request once content has been added.
        setContentView(R.layout.pip_shape_layout);

        getResources().getDisplayMetrics();

        // Map buttons
        imageButton = findViewById(R.id.image_button);
        framesButton = findViewById(R.id.frames_button);
        blurButton = findViewById(R.id.blur_seekButton);
        stickerButton = findViewById(R.id.sticker_button);
        blurLayout = findViewById(R.id.blurSeekBarLayout);
        zoomLayout = findViewById(R.id.zoomSeekBarLayout);
        loadingHelper = new LoadingHelper(this);
        doneButton = findViewById(R.id.done);
        tapAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        // Must run after tapAnim is loaded, because it attaches tapAnim's listener; it also
        // creates textEditor and the style bars that the text page and editTextSticker rely on.
        setupTextDialog();
        zoomButton = findViewById(R.id.zoom_seekButton);
        textButton = findViewById(R.id.text_button);
        bottomLayout = findViewById(R.id.bottom_lay);
        blurSeekBar = findViewById(R.id.blurSeekBar);
        DiscreteSeekBar zoomSeekBar = findViewById(R.id.zoomSeekBar);
        mainLayout = findViewById(R.id.main_layout);

        // Setup animations
        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        doneAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        pickAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        // Sticker canvas overlay
        frameLayout = findViewById(R.id.frameLayout);
        // The text-sticker canvas fills the frame layout; image stickers added later go into the
        // same layout and stack above it.
        stickerView = new StickerCanvasView(this);
        stickerView.setHost(this);
        stickerView.setTouchEnabled(true);
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(stickerView, canvasParams);
        frameLayout.invalidate();
        stickerView.invalidate();

        // RecyclerView for frame options
        framesRecycler = findViewById(R.id.frames_recylerView);

        // Touch for PIP layout
        pipTouchListener = new PipTouchListener(getApplicationContext(), new GestureState(), "PIPSHAPES", this);
        // frameImage1 shows the photo cut to the mask shape, frameImage2 is the transparent touch
        // layer, and frontImage the decorative front for the chosen shape.
        frameImage1 = findViewById(R.id.image_division2_firstframe_1);
        frameImage2 = findViewById(R.id.image_division2_secondframe_corner);
        frontImage = findViewById(R.id.front_image1);

        // Decode source photo and blur background
        String photoPath = getIntent().getExtras().getString("final_image_path");
        photoBitmap = decodeRotatedBitmap(photoPath);
        // The first background blurs photoBitmap too, at level 2.
        Bitmap blurredBg = blurBitmap(photoBitmap, 0.3f, this.blurLevel);
        // blurBitmap works on a copy scaled to 0.3, so a 1000 by 750 photo is blurred at 300 by
        // 225, and the background drawable is stretched back to the layout's bounds.
        findViewById(R.id.main_layout).setBackgroundDrawable(new BitmapDrawable(blurredBg));
        // Index 0 is the starting shape; pipFronts and pipShapes are paired by index, here and in
        // onPipFrameClick.
        frontImage.setImageResource(StickerCatalog.pipFronts[0]);
        frameBitmap = BitmapFactory.decodeResource(getResources(), StickerCatalog.pipShapes[0]);
        // Draws the photo scaled to cover the mask; that cover scale is applied on top of the
        // listener's matrix and stays in it.
        fitAndMaskImage(frameBitmap, frameImage1, pipTouchListener.getMatrix(), photoBitmap);

        // Prepare overlay bitmap for touch
        overlayBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        frameImage2.setImageBitmap(overlayBitmap);
        frameImage2.setOnTouchListener(pipTouchListener);

        // Setup adapter and layout for frame chooser
        CategoryAdapter frameAdapter = new CategoryAdapter(this, StickerCatalog.pipShapes, AppConstants.Section.PIPFRAMES);
        framesRecycler.setAdapter(frameAdapter);
        framesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        pickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Opens the picker with the extras this flow passes; the chosen photo's path
                // returns in onActivityResult under final_image_path with request code 100.
                Intent intent = new Intent(getApplicationContext(), DeletedImageActivity.class);
                intent.putExtra("blur", false);
                intent.putExtra("pip",true);
                intent.putExtra("from", 0);
                intent.putExtra(AppConstants.pipShapesKey, true);
                intent.putExtra("fromMain", true);
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Main button clicks
        imageButton.setOnClickListener(v -> {
            // reset others
            if (currentPage == PageState.FRAMESPAGE) {
                framesVisible = false;
                framesRecycler.startAnimation(slideDownAnim);
                framesRecycler.setVisibility(View.INVISIBLE);
                currentPage = PageState.HOMEPAGE;
            } else if (currentPage == PageState.SEEKBARPAGE) {
                seekBarVisible = false;
                blurLayout.startAnimation(slideDownAnim);
                blurLayout.setVisibility(View.INVISIBLE);
                currentPage = PageState.HOMEPAGE;
            } else if (currentPage == PageState.ZOOMPAGE) {
                zoomVisible = false;
                zoomLayout.startAnimation(slideDownAnim);
                zoomLayout.setVisibility(View.INVISIBLE);
                currentPage = PageState.HOMEPAGE;
            }
            // Any open tool panel slides away before the picker animation; the sticker and text
            // pages are left as they are.
            imageButton.startAnimation(pickAnim);

        });
        framesButton.setOnClickListener(v -> {
            // Flips the frames flag, closes the blur or zoom panel if one is open, and leaves the
            // slide itself to buttonAnim's end. A second tap on the same button flips the flag
            // back to false, so the end handler closes the panel and returns to HOMEPAGE.
            framesVisible = !framesVisible;
            if (currentPage == PageState.SEEKBARPAGE) {
                seekBarVisible = false;
                blurLayout.startAnimation(slideDownAnim);
                blurLayout.setVisibility(View.INVISIBLE);
            } else if (currentPage == PageState.ZOOMPAGE) {
                zoomVisible = false;
                zoomLayout.startAnimation(slideDownAnim);
                zoomLayout.setVisibility(View.INVISIBLE);
            }
            currentPage = PageState.FRAMESPAGE;

            framesButton.startAnimation(buttonAnim);

        });
        zoomButton.setOnClickListener(v -> {
            // Same toggle pattern as the frames button, here for the zoom panel.
            zoomVisible = !zoomVisible;
            // reset others
            if (currentPage == PageState.SEEKBARPAGE) {
                seekBarVisible = false;
                blurLayout.startAnimation(slideDownAnim);
                blurLayout.setVisibility(View.INVISIBLE);
            } else if (currentPage == PageState.FRAMESPAGE) {
                framesVisible = false;
                framesRecycler.startAnimation(slideDownAnim);
                framesRecycler.setVisibility(View.INVISIBLE);
            }

            // set new state
            currentPage = PageState.ZOOMPAGE;


            zoomButton.startAnimation(buttonAnim);


        });
        blurButton.setOnClickListener(v -> {
            // Same toggle pattern again, for the blur panel.
            seekBarVisible = !seekBarVisible;
            if (currentPage == PageState.FRAMESPAGE) {
                framesVisible = false;
                framesRecycler.startAnimation(slideDownAnim);
                framesRecycler.setVisibility(View.INVISIBLE);
            } else if (currentPage == PageState.ZOOMPAGE) {
                zoomVisible = false;
                zoomLayout.startAnimation(slideDownAnim);
                zoomLayout.setVisibility(View.INVISIBLE);
            }
            currentPage = PageState.SEEKBARPAGE;
            blurButton.startAnimation(buttonAnim);

        });
        stickerButton.setOnClickListener(v -> {
            // No toggle flag here: the end handler always shows the sticker dialog, and that
            // dialog's dismiss listener returns the page to HOMEPAGE.
            if (currentPage == PageState.FRAMESPAGE) {
                framesVisible = false;
                framesRecycler.startAnimation(slideDownAnim);
                framesRecycler.setVisibility(View.INVISIBLE);
            } else if (currentPage == PageState.SEEKBARPAGE) {
                seekBarVisible = false;
                blurLayout.startAnimation(slideDownAnim);
                blurLayout.setVisibility(View.INVISIBLE);
            } else if (currentPage == PageState.ZOOMPAGE) {
                zoomVisible = false;
                zoomLayout.startAnimation(slideDownAnim);
                zoomLayout.setVisibility(View.INVISIBLE);
            }
            currentPage = PageState.STICKERPAGE;
            // animate the selected button; the sticker dialog opens when the animation ends
            stickerButton.startAnimation(buttonAnim);


        });
        textButton.setOnClickListener(v -> {
            // Unlike the other buttons, an open panel is hidden without a slide-down; the end
            // handler then slides the whole bottom bar out and opens the text dialog.
            if (currentPage == PageState.FRAMESPAGE) {
                framesVisible = false;
                framesRecycler.setVisibility(View.INVISIBLE);
            } else if (currentPage == PageState.SEEKBARPAGE) {
                seekBarVisible = false;
                blurLayout.setVisibility(View.INVISIBLE);
            } else if (currentPage == PageState.ZOOMPAGE) {
                zoomVisible = false;
                zoomLayout.setVisibility(View.INVISIBLE);
            }
            currentPage = PageState.TEXTPAGE;
            textButton.startAnimation(buttonAnim);


        });
        // A tap on the background takes both kinds of sticker out of edit mode.
        mainLayout.setOnClickListener(v -> clearSelection());

        // Button anim listener: dismiss other panels and open selected
        buttonAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The page is read when the animation ends, so if another button changes
                // currentPage before then, the later choice wins. Every branch first takes
                // stickers out of edit mode so that no edit handles stay shown while a tool is in
                // use.
                switch (currentPage) {
                    case FRAMESPAGE:
                        if (stickerView != null) {
                            stickerView.setSelectionEnabled(false);
                            stickerView.refresh();
                        }
                        if (activeSticker != null)
                            activeSticker.setInEdit(false);
                        // framesVisible was already flipped by the click, so true means this tap
                        // opens the panel and false means it closes it and returns to HOMEPAGE.
                        if (framesVisible) {
                            framesRecycler.startAnimation(slideUpAnim);
                            framesRecycler.setVisibility(View.VISIBLE);
                        } else {
                            framesRecycler.startAnimation(slideDownAnim);
                            framesRecycler.setVisibility(View.INVISIBLE);
                            currentPage = PageState.HOMEPAGE;
                        }
                        break;
                    case SEEKBARPAGE:
                        if (stickerView != null) {
                            stickerView.setSelectionEnabled(false);
                            stickerView.refresh();
                        }
                        if (activeSticker != null)
                            activeSticker.setInEdit(false);
                        if (seekBarVisible) {
                            blurLayout.startAnimation(slideUpAnim);
                            blurLayout.setVisibility(View.VISIBLE);
                        } else {
                            blurLayout.startAnimation(slideDownAnim);
                            blurLayout.setVisibility(View.INVISIBLE);
                            currentPage = PageState.HOMEPAGE;
                        }
                        break;
                    case ZOOMPAGE:
                        if (stickerView != null) {
                            stickerView.setSelectionEnabled(false);
                            stickerView.refresh();
                        }
                        if (activeSticker != null)
                            activeSticker.setInEdit(false);
                        if (zoomVisible) {
                            zoomLayout.startAnimation(slideUpAnim);
                            zoomLayout.setVisibility(View.VISIBLE);
                        } else {
                            zoomLayout.startAnimation(slideDownAnim);
                            zoomLayout.setVisibility(View.INVISIBLE);
                            currentPage = PageState.HOMEPAGE;
                        }
                        break;
                    case STICKERPAGE:
                        if (stickerView != null) {
                            stickerView.setSelectionEnabled(false);
                            stickerView.refresh();
                        }
                        if (activeSticker != null)
                            activeSticker.setInEdit(false);
                        // Shown on every sticker-button tap; picking a sticker or dismissing the
                        // dialog returns the page to HOMEPAGE.
                        stickerDialog.show();
                        break;
                    case TEXTPAGE:
                        if (stickerView != null) {
                            stickerView.setSelectionEnabled(false);
                            stickerView.refresh();
                        }
                        if (activeSticker != null)
                            activeSticker.setInEdit(false);
                        bottomLayout.startAnimation(slideDownAnim);
                        bottomLayout.setVisibility(View.INVISIBLE);

                        if (stickerView != null) {
                            stickerView.setSelectionEnabled(false);
                            stickerView.refresh();
                        }
                        if (activeSticker != null)
                            activeSticker.setInEdit(false);
                        // Asks for the keyboard to be shown whenever the dialog window takes input
                        // focus.
                        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        textDialog.show();


                        // The style toolbar stays hidden until the keyboard's done action, handled
                        // by EditorActionListener, reveals it.
                        effectsTotalLayout.setVisibility(View.INVISIBLE);
                        textEditor.requestFocus();
                        textEditor.setCursorVisible(true);
                        // Each new text starts from defaults: white text and shadow, size bar 40,
                        // shadow bar 6, both color bars at 1791, an empty editor and the typeface
                        // of the last committed font rather than the last one browsed.
                        textColor = Color.parseColor("#ffffff");
                        shadowColor = Color.parseColor("#ffffff");
                        textSizeSeekbar.setProgress(40);
                        shadowSeekbar.setProgress(6);
                        textColorSeekbar.setProgress(1791);
                        shadowColorSeekbar.setProgress(1791);
                        textEditor.setText("");
                        textEditor.setHint("Type here");
                        textEditor.setTextSize(40);
                        textEditor.setHintTextColor(Color.WHITE);
                        textEditor.setTextColor(Color.WHITE);
                        shadowColorSeekbar.invalidate();
                        textEditor.setShadowLayer(1.5f, 0, 0, Color.parseColor("#ffffff"));
                        textEditor.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[committedFont]));

                        break;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Sticker picker dialog setup
        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View stickerLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticker_layout, null);
        stickerDialog.setContentView(stickerLayout);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.getWindow().getAttributes().windowAnimations = R.style.StickerAnimation;
        stickerDialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
        stickerDialog.getWindow().getAttributes().height = LinearLayout.LayoutParams.MATCH_PARENT;

        RecyclerView stickerRecycler = stickerLayout.findViewById(R.id.sticker_recyler);
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        CategoryAdapter stickerAdapter = new CategoryAdapter(this, StickerCatalog.stickerResIds, AppConstants.Section.STICKERS);
        stickerRecycler.setAdapter(stickerAdapter);
        // However the dialog closes, including the dismiss in onStickerClick and the back key, the
        // page goes back to HOMEPAGE.
        stickerDialog.setOnDismissListener(dialogInterface -> currentPage = PageState.HOMEPAGE);

        // Blur seekbar listener
        blurSeekBar.setProgress(AppConstants.selectedPosition);
        blurSeekBar.setMax(100);
        // The bar ends at 20, which the listener maps to level 2, the same level used for the
        // first background.
        blurSeekBar.setProgress(20);
        blurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean b) {
                // Integer division: progress 0 to 9 gives 0 (plain photo), 37 gives 3 and 100
                // gives 10. Only the level is stored here; the background is redrawn when the drag
                // ends.
                blurLevel = value / 10;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // The blur runs when a drag ends, with the level the bar shows.
                new BlurTask(blurLevel).execute();
            }
        });

        // Done button save
        doneButton.setOnClickListener(v -> doneButton.startAnimation(doneAnim));

        doneAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout is drawn on the main thread, with captureView first clearing sticker
                // edit handles. The bitmap is kept in the shared AppConstants slot that the
                // background save then reads.
                AppConstants.sharedBitmap = captureView(mainLayout);

                new AsyncTask<String, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        // Runs off the main thread and returns the saved file's path, or null when
                        // saving failed.
                        return saveCollageImage(AppConstants.sharedBitmap);
                    }

                    @Override
                    protected void onPostExecute(String path) {
                        // A null path means the save failed, and the share screen is not opened.
                        if (path != null) {
                            Intent intent = new Intent(getApplicationContext(), ShareActivityMain.class);
                            intent.putExtra("pip_shapes", true);
                            intent.putExtra("share_path", path);
                            intent.putExtra("isFromCreations", false);
                            // The share screen is started from the helper's callback; the saved
                            // path travels in the share_path extra.
                            InterstitialHelper.show(PhotoPipShapesActivity.this, () -> {
                                startActivity(intent);
                            }, 2);

                        }
                    }
                }.execute();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        zoomSeekBar.setProgress(AppConstants.defaultTextSize);
        zoomSeekBar.setMax(100);
        zoomSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean b) {
                // Shrinks the zoom container from full size: progress 0 gives scale 1.0, 40 gives
                // 0.8 and 100, the bar's maximum, gives 0.5. The progress is kept in
                // AppConstants.defaultTextSize, which sets the bar on the next open and is reset
                // to 0 when back leaves the activity.
                float scale = 1 - ((float) progress / 200);
                findViewById(R.id.zoom_relative).setScaleX(scale);
                findViewById(R.id.zoom_relative).setScaleY(scale);
                AppConstants.defaultTextSize = progress;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
    }

    /**
     * Builds the text dialog once: the editor, style bars, panels, font grid and every listener.
     * The dialog is not cancelable, so it closes only where code dismisses it, such as done,
     * cancel and restoreToolbar.
     */
    private void setupTextDialog() {
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.text_enter_dialog, null);
        textDialog.setContentView(dialogView);
        textDialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().getAttributes().height = LinearLayout.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setCancelable(false);

        rootView = textDialog.findViewById(R.id.RootView);
        AppCompatImageView cancel = textDialog.findViewById(R.id.text_enter_cancel);


        // initialize the EditText
        textEditor = new BackKeyHandler(this);

        // BackKeyHandler serves as the text field. It is laid out centered below top_layout in the
        // dialog root, sized in sp, and capped at 20 characters by the length filter.
        textEditor.setOnEditorActionListener(new EditorActionListener());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.top_layout);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);   // horizontal center
        params.topMargin = 20;
        textEditor.setLayoutParams(params);
        textEditor.setTextColor(ContextCompat.getColor(this, R.color.LightWhite));
        textEditor.setGravity(Gravity.CENTER);
        textEditor.setHint("Type here");
        textEditor.setTextSize(40f);  // sp
        textEditor.setBackground(null);
        textEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        textEditor.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textEditor.setHintTextColor(ContextCompat.getColor(this, R.color.LightWhite));
        rootView.addView(textEditor);
        textEditor.setCursorVisible(true);

        textColorSeekbar = textDialog.findViewById(R.id.text_color_seekbar);
        shadowColorSeekbar = textDialog.findViewById(R.id.shadow_color_seekbar);
        shadowSeekbar = textDialog.findViewById(R.id.shadow_Seekbar);
        textSizeSeekbar = textDialog.findViewById(R.id.text_size);

        stickerEffectsBar = textDialog.findViewById(R.id.sticker_effects_bar);
        fontRecycler = textDialog.findViewById(R.id.font_recycler_view);


        fontLayout = textDialog.findViewById(R.id.sticker_font_layout);
        textSizeLayout = textDialog.findViewById(R.id.sticker_text_size_layout);
        colorLayout = textDialog.findViewById(R.id.sticker_color_layout);

        keyboardIcon = textDialog.findViewById(R.id.sticker_key_board);
        fontIcon = textDialog.findViewById(R.id.sticker_font);
        textSizeIcon = textDialog.findViewById(R.id.sticker_text_size);
        colorIcon = textDialog.findViewById(R.id.sticker_color_lens);
        doneIcon = textDialog.findViewById(R.id.sticker_done);
        effectsTotalLayout = textDialog.findViewById(R.id.sticker_effects_total_field);
        innerFieldsLayout = textDialog.findViewById(R.id.sticker_inner_fields_layout);
        // Font recycler: 3 columns

        final int SPAN_COUNT = 3;

        GridLayoutManager gridLayoutManager;
        // The font grid has three columns and scrolls vertically.
        gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT, GridLayoutManager.VERTICAL, false);

        fontRecycler.setLayoutManager(gridLayoutManager);
        // The adapter reads fontLabels and fontFiles from the activity for each row; the array
        // passed in only sets the item count.
        fontAdapter = new FontAdapter(this, fontFiles);
        fontRecycler.setAdapter(fontAdapter);
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        // The four icons and done only record an action code and play tapAnim; since the action
        // runs when the animation ends, a second tap before then replaces the code.
        keyboardIcon.setOnClickListener(v -> {
            keyboardIcon.startAnimation(tapAnim);
            pendingAction = 1;
        });
        fontIcon.setOnClickListener(v -> {
            fontIcon.startAnimation(tapAnim);
            pendingAction = 2;
        });

        textSizeIcon.setOnClickListener(v -> {
            textSizeIcon.startAnimation(tapAnim);
            pendingAction = 3;
        });
        colorIcon.setOnClickListener(v -> {
            colorIcon.startAnimation(tapAnim);
            pendingAction = 4;
        });
        // Touching the editor hides the style bar and any open panel and shows the cursor;
        // returning false lets the field still handle the touch as usual.
        textEditor.setOnTouchListener((v, event) -> {
            effectsTotalLayout.setVisibility(View.INVISIBLE);
            innerFieldsLayout.setVisibility(View.INVISIBLE);
            textEditor.setCursorVisible(true);

            return false;
        });
        doneIcon.setOnClickListener(v -> {
            currentPage = PageState.HOMEPAGE;
            doneIcon.startAnimation(tapAnim);
            pendingAction = 5;
        });
        tapAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cases 2 to 4 share one shape: toggle their own panel, close the other two (with
                // a slide-down only if they were visible), hide the keyboard and show the inner
                // panel container. Case 1 does the opposite and forces the keyboard open.
                switch (pendingAction) {
                    case 1:
                        // Show keyboard, hide the effect panels

                        innerFieldsLayout.setVisibility(View.INVISIBLE);


                        effectsTotalLayout.setVisibility(View.INVISIBLE);

                        fontLayout.setVisibility(View.INVISIBLE);
                        textSizeLayout.setVisibility(View.INVISIBLE);
                        colorLayout.setVisibility(View.INVISIBLE);
                        textEditor.setCursorVisible(true);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                        break;
                    case 2:
                        // Toggle font panel

                        if (fontLayout.getVisibility() == View.INVISIBLE) {

                            fontLayout.startAnimation(slideUpAnim);
                            fontLayout.setVisibility(View.VISIBLE);
                        } else {

                            // A GONE panel also reaches this branch and ends INVISIBLE without
                            // animation, because only VISIBLE starts the slide-down; the next tap
                            // then opens it.
                            if (fontLayout.getVisibility() == View.VISIBLE) {
                                fontLayout.startAnimation(slideDownAnim);
                            }
                            fontLayout.setVisibility(View.INVISIBLE);

                        }
                        if (textSizeLayout.getVisibility() == View.VISIBLE) {

                            textSizeLayout.startAnimation(slideDownAnim);
                        }
                        textSizeLayout.setVisibility(View.INVISIBLE);

                        if (colorLayout.getVisibility() == View.VISIBLE) {

                            colorLayout.startAnimation(slideDownAnim);
                        }
                        colorLayout.setVisibility(View.INVISIBLE);

                        textEditor.setCursorVisible(false);
                        InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.hideSoftInputFromWindow(
                                textEditor.getWindowToken(), 0);
                        innerFieldsLayout.setVisibility(View.VISIBLE);

                        break;

                    case 3:
                        // Toggle text size panel

                        if (textSizeLayout.getVisibility() == View.INVISIBLE) {

                            textSizeLayout.startAnimation(slideUpAnim);
                            textSizeLayout.setVisibility(View.VISIBLE);
                        } else {

                            if (textSizeLayout.getVisibility() == View.VISIBLE) {
                                textSizeLayout.startAnimation(slideDownAnim);
                            }
                            textSizeLayout.setVisibility(View.INVISIBLE);

                        }

                        if (fontLayout.getVisibility() == View.VISIBLE) {

                            fontLayout.startAnimation(slideDownAnim);
                        }
                        fontLayout.setVisibility(View.INVISIBLE);


                        if (colorLayout.getVisibility() == View.VISIBLE) {

                            colorLayout.startAnimation(slideDownAnim);
                        }
                        colorLayout.setVisibility(View.INVISIBLE);


                        textEditor.setCursorVisible(false);
                        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(
                                textEditor.getWindowToken(), 0);
                        innerFieldsLayout.setVisibility(View.VISIBLE);

                        break;
                    case 4:
                        // Toggle color panel

                        if (colorLayout.getVisibility() == View.INVISIBLE) {

                            colorLayout.startAnimation(slideUpAnim);
                            colorLayout.setVisibility(View.VISIBLE);
                        } else {

                            if (colorLayout.getVisibility() == View.VISIBLE) {
                                colorLayout.startAnimation(slideDownAnim);
                            }
                            colorLayout.setVisibility(View.INVISIBLE);

                        }

                        if (fontLayout.getVisibility() == View.VISIBLE) {

                            fontLayout.startAnimation(slideDownAnim);
                        }
                        fontLayout.setVisibility(View.INVISIBLE);

                        if (textSizeLayout.getVisibility() == View.VISIBLE) {

                            textSizeLayout.startAnimation(slideDownAnim);
                        }
                        textSizeLayout.setVisibility(View.INVISIBLE);


                        textEditor.setCursorVisible(false);
                        InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm3.hideSoftInputFromWindow(
                                textEditor.getWindowToken(), 0);
                        innerFieldsLayout.setVisibility(View.VISIBLE);

                        break;
                    case 5:
                        // The commit runs 200 ms later on a handler bound to the main thread,
                        // where this animation callback runs.
                        new Handler().postDelayed(() -> {
                            if (bottomLayout.getVisibility() == View.INVISIBLE) {
                                bottomLayout.startAnimation(slideUpAnim);
                            }
                            bottomLayout.setVisibility(View.VISIBLE);


                            enteredText = (textEditor.getText().toString().trim());


                            // Whitespace-only text counts as empty, because it was trimmed: the
                            // dialog stays open and a toast asks for input.
                            if (!enteredText.equals("")) {
                                // Committing makes the browsed font final; savedFont now matches
                                // it, so a later cancel restores this font.
                                committedFont = selectedFont;
                                savedFont = committedFont;
                                effectsTotalLayout.setVisibility(View.INVISIBLE);
                                innerFieldsLayout.setVisibility(View.INVISIBLE);
                                textDialog.dismiss();
                                TextSettings settings = new TextSettings();
                                settings.setText(enteredText);
                                // The sticker is sized from the editor's measured size at this
                                // moment, and the settings keep every bar position so that
                                // editTextSticker can load them back into the dialog later.
                                settings.setHeight(textEditor.getMeasuredHeight());
                                settings.setWidth(textEditor.getMeasuredWidth());
                                settings.setTextColorProgress(textColorSeekbar.getProgress());
                                settings.setShadowColorProgress(shadowColorSeekbar.getProgress());
                                settings.setFontIndex(committedFont);
                                settings.setTextColor(textColor);
                                settings.setShadowColor(shadowColor);
                                settings.setShadowRadius(textEditor.getShadowRadius());
                                settings.setShadowDx(textEditor.getShadowDx());
                                settings.setShadowDy(textEditor.getShadowDy());
                                settings.setShadowDy(textEditor.getShadowDy());
                                // The layer values come from the editor itself, while shadowRadius
                                // holds the bar's progress, so both the drawn shadow and the bar
                                // position are saved.
                                settings.setShadowProgress(shadowRadius);
                                settings.setTextSize(textSize);
                                // All properties are set on the new sticker first, and rebuild()
                                // is called only after the last of them.
                                TextSticker textSticker = new TextSticker(getApplicationContext(), settings.getWidth(), settings.getHeight(), settings.getTextSize());
                                textSticker.setSettings(settings);
                                // Typeface for the sticker comes from the saved text settings
                                textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[settings.getFontIndex()]));

                                textSticker.setText(enteredText);

                                textSticker.setShadow(settings.getShadowRadius(), settings.getShadowDx(), settings.getShadowDy(), shadowColor);

                                textSticker.setTextColor(textColor);
                                textSticker.rebuild();


                                stickerView.setItemEditListener(new PhotoPipShapesEditStateListener(PhotoPipShapesActivity.this));
                                // When editing, the sticker stored by editTextSticker goes to
                                // removeSticker before the new one is added; a brand-new text only
                                // adds.
                                if (pendingNewText) {
                                    stickerView.removeSticker(editingTextSticker);
                                    stickerView.addSticker(textSticker);
                                    stickerView.bringToFront();

                                } else {
                                    stickerView.addSticker(textSticker);
                                    stickerView.bringToFront();

                                }
                                pendingNewText = false;

                            } else {
                                Toast.makeText(PhotoPipShapesActivity.this, "Please Type Something", Toast.LENGTH_SHORT).show();

                            }

                        }, 200);
                        break;

                }

            }

        });

        // Color seekbars
        textColorSeekbar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                // While the editor is empty the color is applied to the hint, so the choice can be
                // seen before anything is typed.
                if (textColorTouched) {
                    textColor = color;
                    if (textEditor.getText().toString().trim().equals("")) {
                        textEditor.setHintTextColor(color);
                    } else {
                        textEditor.setTextColor(color);
                    }

                }
                textColorTouched = true;

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowColorSeekbar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                if (shadowColorTouched) {
                    shadowColor = color;
                    // The shadow offset comes from the shadow bar, while the shadow blur radius
                    // stays fixed at 1.5.
                    textEditor.setShadowLayer(1.5f, shadowOffset, shadowOffset, shadowColor);
                }
                shadowColorTouched = true;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Shadow radius seekbar
        shadowSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The offset is progress divided by 10 and truncated: 6 gives 0, 25 gives 2 and
                // 100 gives 10, applied to both x and y.
                shadowOffset = (int) (value * 2 / 20.0f);
                shadowRadius = value;
                setTextShadow(shadowOffset, shadowColor);

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        // Text size seekbar
        textSizeSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // Stored for the commit and applied to the editor in sp.
                textSize = progress;
                setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Cancel
        cancel.setOnClickListener(v -> {

            if (fontLayout.getVisibility() == View.VISIBLE) {
                {
                    fontLayout.setVisibility(View.INVISIBLE);
                    fontLayout.startAnimation(slideDownAnim);
                }
            }

            if (textSizeLayout.getVisibility() == View.VISIBLE) {
                {
                    textSizeLayout.setVisibility(View.INVISIBLE);
                    textSizeLayout.startAnimation(slideDownAnim);
                }
            }
            if (colorLayout.getVisibility() == View.VISIBLE) {
                {
                    colorLayout.setVisibility(View.INVISIBLE);
                    colorLayout.startAnimation(slideDownAnim);
                }
            }


            // Cancel drops any font browsed since the last commit by restoring savedFont, clears
            // the edit flag so the next done adds a new sticker, then closes the dialog and slides
            // the bottom bar back.
            committedFont = savedFont;
            selectedFont = committedFont;
            fontAdapter.notifyDataSetChanged();
            pendingNewText = false;
            effectsTotalLayout.setVisibility(View.INVISIBLE);
            innerFieldsLayout.setVisibility(View.INVISIBLE);
            textDialog.dismiss();
            if (bottomLayout.getVisibility() == View.INVISIBLE) {
                bottomLayout.startAnimation(slideUpAnim);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            currentPage = PageState.HOMEPAGE;

        });


    }


    /**
     * Creates the typeface from assets on every call; fontPosition must be a valid index into
     * fontFiles.
     */
    private void applyFont(int fontPosition) {
        if (textEditor != null) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[fontPosition]);
            textEditor.setTypeface(typeface);
            textEditor.invalidate();
        }
    }

    /**
     * Applies the shadow to the editor only, with a fixed blur of 1.5 and the same offset on both
     * axes; the sticker gets its shadow on commit.
     */
    public void setTextShadow(int shadowOffset, int shadowColor) {
        if (textEditor != null) {
            textEditor.setShadowLayer(1.5f, shadowOffset, shadowOffset, shadowColor);
            textEditor.invalidate();
        }
    }


    /**
     * Grid of font previews in which each label is drawn in its own font. The row matching
     * selectedFont is highlighted, and a tap applies that font to the editor at once. Typefaces
     * are created from assets on every bind.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

        private Context context;
        private String[] fonts;

        FontAdapter(Context context, String[] fonts) {
            this.context = context;
            this.fonts = fonts;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.font_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            holder.label.setText(fontLabels[position]);
            holder.label.setTypeface(Typeface.createFromAsset(
                    getAssets(), "fonts/" + fontFiles[position]));

            // A tap only changes selectedFont; it becomes committedFont when done is handled, and
            // cancel reverts it. notifyDataSetChanged rebinds every row so the old highlight
            // clears.
            holder.label.setOnClickListener(view -> {
                selectedFont = position;
                applyFont(selectedFont);
                notifyDataSetChanged(); // Refresh selection highlight
            });

            // Highlight selected font
            if (selectedFont == position) {
                holder.label.setTextColor(Color.parseColor("#1fb6ed"));
            } else {
                holder.label.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from fontFiles, which the constructor receives; fontLabels must have
            // at least this many entries.
            return fonts.length;
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            private TextView label;

            public FontViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tv_font);
            }
        }

    }

    /**
     * The size is in sp, the default unit of TextView.setTextSize.
     */
    public void setTextSize(int size) {
        if (textEditor != null) {
            textEditor.setTextSize(size);
            textEditor.invalidate();
        }
    }


    /**
     * Handles the keyboard's done action: hides the keyboard and cursor, then reveals the style
     * toolbar 100 ms later. Returning true consumes that action; any other action returns false
     * and keeps its default handling.
     */
    public class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) textView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                textEditor.setCursorVisible(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        effectsTotalLayout.setVisibility(View.VISIBLE);
                        stickerEffectsBar.setVisibility(View.VISIBLE);
                    }
                }, 100);


                return true;
            }
            return false;
        }
    }

    /**
     * Reopens the text dialog for an existing sticker, which must be a TextSticker because it is
     * cast. The bottom bar and any open tool panel close first, then the editor, font highlight
     * and all four bars are loaded from the sticker's saved TextSettings.
     */
    public void editTextSticker(StickerItem sticker) {
        // Mark that we're editing (not adding a new) sticker
        pendingNewText = true;

        // Hide the bottom toolbar with slide-down animation
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.startAnimation(slideDownAnim);
        }
        bottomLayout.setVisibility(View.INVISIBLE);

        // Also hide any open tool sub-panels
        if (currentPage == PageState.FRAMESPAGE) {
            framesVisible = false;
            framesRecycler.setVisibility(View.INVISIBLE);
        } else if (currentPage == PageState.SEEKBARPAGE) {
            seekBarVisible = false;
            blurLayout.setVisibility(View.INVISIBLE);
        } else if (currentPage == PageState.ZOOMPAGE) {
            zoomVisible = false;
            zoomLayout.setVisibility(View.INVISIBLE);
        }

        // Deselect any sticker on the canvas
        if (stickerView != null) {
            stickerView.setSelectionEnabled(false);
            stickerView.refresh();
        }

        textEditor.requestFocus();
        textEditor.setCursorVisible(true);
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        textDialog.show();

        effectsTotalLayout.setVisibility(View.INVISIBLE);
        editingTextSticker = (TextSticker) sticker;
        currentTextStyle = editingTextSticker.getSettings();
        textEditor.setText(currentTextStyle.getText());
        textEditor.setTextColor(currentTextStyle.getTextColor());
        selectedFont = currentTextStyle.getFontIndex();
        fontAdapter.notifyDataSetChanged();
        // The shadow layer is restored from the exact radius and offsets saved with the sticker,
        // while the bars below are set from the saved progress values.
        textEditor.setShadowLayer(currentTextStyle.getShadowRadius(), currentTextStyle.getShadowDx(), currentTextStyle.getShadowDy(), currentTextStyle.getShadowColor());
        textEditor.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[selectedFont]));
        textEditor.setTextSize(currentTextStyle.getTextSize());
        textSizeSeekbar.setProgress(currentTextStyle.getTextSize());
        shadowSeekbar.setProgress(currentTextStyle.getShadowProgress());
        textColorSeekbar.setProgress(currentTextStyle.getTextColorProgress());
        shadowColorSeekbar.setProgress(currentTextStyle.getShadowColorProgress());
        // Puts the cursor after the last character of the restored text.
        textEditor.setSelection(textEditor.length());
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Coming back with the text dialog open resets it to the plain typing view, with the style
        // bar and panels hidden.
        if (textDialog.isShowing()) {
            textEditor.setCursorVisible(true);
            effectsTotalLayout.setVisibility(View.INVISIBLE);
            innerFieldsLayout.setVisibility(View.INVISIBLE);
        }
    }


    public void refreshBlurMask(Matrix matrix) {
        // Redraws the masked photo with the given matrix and without the cover scaling that
        // fitAndMaskImage adds, using the current shape and photo.
        maskImage(frameImage1, frameBitmap, matrix, photoBitmap);
    }

    // Handles saving the final collage image
    protected String saveCollageImage(Bitmap collage) {
        // Writes the collage as JPEG at quality 90 into a folder named AppConstants.appName at the
        // root of external storage, under a millisecond timestamp name, then asks the media
        // scanner to index it. Returns the absolute path, or null if any step throws.
        String orgPath = null;
        String fileName = "collage_" + System.currentTimeMillis() + ".jpg";
        FileOutputStream fOut;
        try {
            File storageDir = new File(new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append("/").append(AppConstants.appName).toString());
            storageDir.mkdirs();
            File imageFile = new File(storageDir, fileName);
            if (imageFile.exists()) {
                imageFile.delete();
            }
            fOut = new FileOutputStream(imageFile);

            // Write image to file
            try {
                collage.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            orgPath = imageFile.getAbsolutePath();
            // The scan broadcast carries a file URI of the saved path so that gallery apps can
            // list the new image.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(new StringBuilder().append("file://").append(orgPath).toString())));

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return orgPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            if (requestCode == this.requestCode) {


                // Only a successful result with the picker's request code gets here; the new path
                // arrives under final_image_path.
                String photoPath = data.getExtras().getString("final_image_path");
                photoBitmap = decodeRotatedBitmap(photoPath);

                // The background is redrawn at the blur bar's current level, showing the plain
                // photo when the level is below 1.
                blurLevel = blurSeekBar.getProgress() / 10;

                if (this.blurLevel < 1) {
                    ((View) findViewById(R.id.main_layout)).setBackground(new BitmapDrawable(photoBitmap));
                } else {
                    ((View) findViewById(R.id.main_layout)).setBackground(new BitmapDrawable(blurBitmap(photoBitmap, 0.3f, this.blurLevel)));
                }
                // The matrix is reset before refitting, so the cover scale starts fresh instead of
                // being multiplied onto the old placement.
                pipTouchListener.getMatrix().reset();
                fitAndMaskImage(frameBitmap, frameImage1, pipTouchListener.getMatrix(), photoBitmap);

            }



        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the photo at imagePath with its longest side reduced toward 1000 pixels and turned
     * upright according to its EXIF orientation. Returns null when the file cannot be decoded; an
     * EXIF read that throws IOException leaves the decoded pixels unrotated.
     */
    private Bitmap decodeRotatedBitmap(String imagePath) {
        int rotate = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();

        // The first decode reads only the image dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);

        int width = options.outWidth;
        int height = options.outHeight;
        options.inJustDecodeBounds = false;

        if (Math.max(width, height) > 1000) {
            // The factor is the ratio to 1000, raised by one if a side still exceeds 1000: 4000 px
            // gives 4 (1000 px), while 2500 px gives 2 and then 3 because 1250 is too big. The
            // decoder rounds a factor down to a power of two, so 3 decodes like 2.
            options.inSampleSize = Math.max(width, height) / 1000;
            int sample = options.inSampleSize;
            if (Math.max(width, height) / sample > 1000) {
                options.inSampleSize++;
            }
        } else {
            options.inSampleSize = 1;
        }

        Bitmap rotatedBitmap = null;
        Bitmap bitmapFile = null;
        if (imagePath != null) {
            bitmapFile = BitmapFactory.decodeFile(imagePath, options);
        }

        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);

            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are handled; mirrored orientations leave rotate at 0.
            if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }

            Matrix matrix = new Matrix();

            matrix.postRotate(rotate);

            if (bitmapFile != null) {
                // Passing true filters the pixels while rotating; with rotate at 0 the matrix is
                // the identity.
                rotatedBitmap = Bitmap.createBitmap(bitmapFile, 0, 0, bitmapFile.getWidth(), bitmapFile.getHeight(), matrix, true);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Without a readable orientation the photo is kept as decoded.
            rotatedBitmap = bitmapFile;
        }
        return rotatedBitmap;

    }


    /**
     * Draws the view into a new ARGB bitmap of its current size after taking stickers out of edit
     * mode. Returns null when the view is null or drawing fails, for example when the view has not
     * been laid out and its size is zero.
     */
    public Bitmap captureView(View scrollView) {
        clearSelection();
        Bitmap screenShot = null;
        if (scrollView != null) {
            try {
                int w = scrollView.getWidth();
                int h = scrollView.getHeight();
                screenShot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenShot);
                scrollView.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return screenShot;
    }


    /**
     * Builds an image the size of the mask: the photo is drawn through m after scaling it to cover
     * the mask, then the mask is drawn with DST_IN. For a 600 by 600 mask and a 1000 by 750 photo
     * the ratios are 0.6 and 0.8, so 0.8 wins and the photo covers it at 800 by 600. postScale
     * changes m itself, so callers reset m when they need a fresh fit.
     */
    public void fitAndMaskImage(Bitmap overlayBitmap, ImageView previewView, Matrix m, Bitmap background) {
        try {
            Bitmap scaledOverlay = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(scaledOverlay);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Scale the photo so that it covers the whole mask
            float scale = Math.max((float) overlayBitmap.getWidth() / background.getWidth(),
                    (float) overlayBitmap.getHeight() / background.getHeight());
            m.postScale(scale, scale);
            canvas.drawBitmap(background, m, null);
            // DST_IN keeps the photo's colors and multiplies their alpha by the mask's alpha, so
            // only the opaque shape remains and soft mask edges fade the photo.
            canvas.drawBitmap(overlayBitmap, 0, 0, paint);
            previewView.setImageBitmap(scaledOverlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        previewView.invalidate();
        System.gc();
    }


    /**
     * Same masking as fitAndMaskImage, but m is used as given, with no cover scaling, and errors
     * are not caught.
     */
    public void maskImage(ImageView previewView, Bitmap overlayBitmap, Matrix m, Bitmap background) {
        Bitmap scaledOverlay = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scaledOverlay);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(background, m, null);
        canvas.drawBitmap(overlayBitmap, 0, 0, paint);
        paint.setXfermode(null);
        previewView.setImageBitmap(scaledOverlay);
        previewView.invalidate();
        System.gc();
    }

    /**
     * Blurs a copy of the bitmap scaled by scale with a sliding triangular window: each output is
     * the weighted mean of 2·radius+1 neighbours, weighted radius+1 at the centre and one less per
     * step outward. One horizontal and one vertical pass run over packed RGB arrays, alpha is
     * kept, and the small blurred bitmap is returned; for radius below 1 it returns null.
     */
    public Bitmap blurBitmap(Bitmap bitmap, float scale, int radius) {
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // A mutable copy is needed because the results are written back into it with setPixels at
        // the end.
        Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int w = blurred.getWidth();
        int h = blurred.getHeight();
        int bufferLength = w * h;
        int[] pixels = new int[bufferLength];
        Log.e("pix", w + " " + h + " " + bufferLength);
        blurred.getPixels(pixels, 0, w, 0, 0, w, h);

        // Last column and row indices, used to clamp window reads at the image edges.
        int wm = w - 1;
        int hm = h - 1;
        int windowSize = radius + radius + 1;

        int[] r = new int[bufferLength];
        int[] g = new int[bufferLength];
        int[] b = new int[bufferLength];

        int[] indexBuffer = new int[Math.max(w, h)];

        // (windowSize + 1) >> 1 equals radius + 1, and its square is the sum of the weights:
        // radius 2 gives weights 1, 2, 3, 2, 1, which sum to 9. colorLookup turns a weighted sum
        // directly into its average, so with 9 × 256 entries the largest sum 2295 maps to 255.
        int divisor = windowSize + 1 >> 1;
        divisor *= divisor;
        int[] colorLookup = new int[divisor * 256];
        for (int i = 0; i < colorLookup.length; i++) {
            colorLookup[i] = i / divisor;
        }

        // Ring buffer of the RGB values currently in the window, reused across every row and
        // column.
        int[][] stack = new int[windowSize][3];

        int horizontalIndex = 0;
        int yw = 0;
        // How far ahead of the current row the vertical pass reads the incoming pixel.
        int dv = radius + 1;

        // Horizontal pass: for each row the window is filled with the pixels at offsets -radius to
        // radius, clamped to the row edges, the weighted sum is built, and the window then slides
        // right one pixel per step, writing into r, g and b.
        for (int y = 0; y < h; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;

            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;

            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;

            // The left half including the centre goes into the out sums and the right half into
            // the in sums; together they let the weighted sum move one step with only additions
            // and subtractions.
            for (int i = -radius; i <= radius; i++) {
                int pixelIndex = horizontalIndex + Math.min(wm, Math.max(i, 0));
                int[] windowRow = stack[i + radius];
                windowRow[0] = (pixels[pixelIndex] & 0xff0000) >> 16;
                windowRow[1] = (pixels[pixelIndex] & 0x00ff00) >> 8;
                windowRow[2] = pixels[pixelIndex] & 0x0000ff;
                int distance = radius + 1 - Math.abs(i);
                rSum += windowRow[0] * distance;
                gSum += windowRow[1] * distance;
                bSum += windowRow[2] * distance;
                if (i > 0) {
                    rInSum += windowRow[0];
                    gInSum += windowRow[1];
                    bInSum += windowRow[2];
                } else {
                    rOutSum += windowRow[0];
                    gOutSum += windowRow[1];
                    bOutSum += windowRow[2];
                }
            }
            int stackPointer = radius;

            // With radius 1 and a row of red values 10, 20, 30, the window starts as 10, 10, 20
            // weighted 1, 2, 1, so rSum is 50, the out sum 20 and the in sum 20, and x 0 gets 50 /
            // 4 = 12. The step subtracts the out sum (30), drops the oldest 10, loads 30 from x +
            // 2, adds the in sum (80) and moves the centre value from in to out, so x 1 gets 80 /
            // 4 = 20.
            for (int x = 0; x < w; x++) {

                r[horizontalIndex] = colorLookup[rSum];
                g[horizontalIndex] = colorLookup[gSum];
                b[horizontalIndex] = colorLookup[bSum];

                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                // The oldest entry sits radius slots behind the pointer; its slot is then reused
                // for the incoming pixel.
                int[] stackRow = stack[((stackPointer - radius + windowSize) % windowSize)];

                rOutSum -= stackRow[0];
                gOutSum -= stackRow[1];
                bOutSum -= stackRow[2];

                // The clamped look-ahead offsets are the same for every row, so they are computed
                // on row 0 and reused for the rest.
                if (y == 0) {
                    indexBuffer[x] = Math.min(x + radius + 1, wm);
                }
                int pixel = pixels[yw + indexBuffer[x]];

                stackRow[0] = (pixel & 0xff0000) >> 16;
                stackRow[1] = (pixel & 0x00ff00) >> 8;
                stackRow[2] = pixel & 0x0000ff;

                rInSum += stackRow[0];
                gInSum += stackRow[1];
                bInSum += stackRow[2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                stackPointer = (stackPointer + 1) % windowSize;
                // After the pointer advances this slot holds the new centre value, which moves
                // from the in side to the out side.
                stackRow = stack[(stackPointer) % windowSize];

                rOutSum += stackRow[0];
                gOutSum += stackRow[1];
                bOutSum += stackRow[2];

                rInSum -= stackRow[0];
                gInSum -= stackRow[1];
                bInSum -= stackRow[2];

                horizontalIndex++;
            }
            yw += w;
        }
        // Vertical pass: the same sliding window runs down each column, reading the horizontal
        // results and writing the final pixels.
        for (int x = 0; x < w; x++) {
            int gInSum;
            int bInSum;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            gInSum = 0;
            bInSum = 0;
            // The window starts radius rows above the top; Math.max clamps those reads to row 0.
            int yi = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                int verticalIndex = Math.max(0, yi) + x;
                int[] stackRow = stack[i + radius];

                stackRow[0] = r[verticalIndex];
                stackRow[1] = g[verticalIndex];
                stackRow[2] = b[verticalIndex];

                int distance = radius + 1 - Math.abs(i);

                rSum += r[verticalIndex] * distance;
                gSum += g[verticalIndex] * distance;
                bSum += b[verticalIndex] * distance;

                if (i > 0) {
                    rInSum += stackRow[0];
                    gInSum += stackRow[1];
                    bInSum += stackRow[2];
                } else {
                    rOutSum += stackRow[0];
                    gOutSum += stackRow[1];
                    bOutSum += stackRow[2];
                }

                if (i < hm) {
                    yi += w;
                }
            }
            int yp = x;
            int stackPointer = radius;
            for (int y = 0; y < h; y++) {

                // Keeps the source alpha byte and packs the averaged channels into the low 24
                // bits.
                pixels[yp] = (0xff000000 & pixels[yp]) | (colorLookup[rSum] << 16) | (colorLookup[gSum] << 8) | colorLookup[bSum];

                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                int[] stackRow = stack[((stackPointer - radius + windowSize) % windowSize)];

                rOutSum -= stackRow[0];
                gOutSum -= stackRow[1];
                bOutSum -= stackRow[2];

                if (x == 0) {
                    // Row offsets, clamped to the last row, are computed on column 0 and reused
                    // for every other column.
                    indexBuffer[y] = Math.min(y + dv, hm) * w;
                }
                int verticalIndex = x + indexBuffer[y];

                stackRow[0] = r[verticalIndex];
                stackRow[1] = g[verticalIndex];
                stackRow[2] = b[verticalIndex];

                rInSum += stackRow[0];
                gInSum += stackRow[1];
                bInSum += stackRow[2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                stackPointer = (stackPointer + 1) % windowSize;
                stackRow = stack[stackPointer];

                rOutSum += stackRow[0];
                gOutSum += stackRow[1];
                bOutSum += stackRow[2];

                rInSum -= stackRow[0];
                gInSum -= stackRow[1];
                bInSum -= stackRow[2];

                yp += w;
            }
        }
        Log.e("pix", w + " " + h + " " + bufferLength);
        // The result has the scaled size, not the size of the bitmap passed in.
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return (blurred);
    }


    // Makes the given sticker the active one
    private void setActiveSticker(EditableSticker sticker) {
        // Deselect previously active sticker (hide its border/handles)
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        // Make the target sticker active
        activeSticker = sticker;
        // The sticker passed in must be non-null, because edit mode is turned on for it right
        // away.
        activeSticker.setInEdit(true);
    }

    /**
     * Adds a sticker to the frameLayout and makes it the active sticker.
     */
    public void addStickerView(int resId) {
        final EditableSticker sticker = new EditableSticker(this);
        sticker.setImageResource(resId);
        sticker.setOperationListener(new EditableSticker.OperationListener() {
            @Override
            public void onDelete() {
                frameLayout.removeView(sticker);
            }
            @Override
            public void onSelected(EditableSticker sticker) {
                // Deselect previous, then select this sticker
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                sticker.setInEdit(true);
                 // Selecting an image sticker also turns off selection in the text-sticker canvas,
                 // so only one kind of sticker shows edit handles.
                 if (stickerView != null) {
                    stickerView.setSelectionEnabled(false);
                    stickerView.refresh();
                }
            }
            @Override
            public void onDeselected(EditableSticker sticker) {
                // Deactivate the active sticker
                if (activeSticker != null) activeSticker.setInEdit(false);
            }
        });
        // Each sticker view covers the whole frame layout, and the newest one is added last, so it
        // is drawn on top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Add as NEW sticker
        frameLayout.addView(sticker, params);
        frameLayout.invalidate();
        sticker.invalidate();
        // The new sticker takes over edit mode from the previously active one.
        setActiveSticker(sticker);
    }

    /**
     * Call this to clear any selection/editing state
     */
    public void clearSelection() {
        // Both null checks let this run before any sticker exists; it is called from background
        // taps and from captureView.
        if (stickerView != null) {
            stickerView.setSelectionEnabled(false);
            stickerView.refresh();
        }
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }


    /**
     * Steps the text dialog back one level. Open panels slide away, then after 100 ms either the
     * hidden style toolbar is shown, or an open inner panel container is closed, or, when only the
     * toolbar is showing, the dialog closes the same way cancel does, restoring the saved font.
     */
    public void restoreToolbar() {
        final int ANIMATION_DELAY = 100;
        if (fontLayout.getVisibility() == View.VISIBLE) {
            fontLayout.setVisibility(View.INVISIBLE);
            fontLayout.startAnimation(slideDownAnim);
        }
        if (textSizeLayout.getVisibility() == View.VISIBLE) {
            textSizeLayout.setVisibility(View.INVISIBLE);
            textSizeLayout.startAnimation(slideDownAnim);
        }
        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.INVISIBLE);
            colorLayout.startAnimation(slideDownAnim);
        }
        new Handler().postDelayed(() -> {
            if (effectsTotalLayout.getVisibility() == View.INVISIBLE) {
                effectsTotalLayout.setVisibility(View.VISIBLE);
                stickerEffectsBar.setVisibility(View.INVISIBLE);
                stickerEffectsBar.setVisibility(View.VISIBLE);

            } else if (effectsTotalLayout.getVisibility() == View.VISIBLE && innerFieldsLayout.getVisibility() == View.VISIBLE) {
                innerFieldsLayout.setVisibility(View.INVISIBLE);
                innerFieldsLayout.startAnimation(slideDownAnim);
            }
            else if (stickerEffectsBar.getVisibility() == View.VISIBLE && innerFieldsLayout.getVisibility() == View.INVISIBLE) {
                committedFont = savedFont;
                selectedFont = committedFont;
                fontAdapter.notifyDataSetChanged();
                pendingNewText = false;
                textDialog.dismiss();
                if (bottomLayout.getVisibility() == View.INVISIBLE) {
                    bottomLayout.startAnimation(slideUpAnim);
                }
                bottomLayout.setVisibility(View.VISIBLE);
                currentPage = PageState.HOMEPAGE;

            }
        }, ANIMATION_DELAY);
    }

    /**
     * Back first closes the open tool panel or the text dialog and returns to HOMEPAGE. Only from
     * HOMEPAGE or STICKERPAGE does it leave the activity, after resetting the two AppConstants
     * values that set the blur and zoom bars when this screen opens.
     */
    @Override
    public void onBackPressed() {
        // Handle current page state
        if (currentPage == PageState.FRAMESPAGE) {
            // Hide frames panel
            framesVisible = false;
            framesRecycler.startAnimation(slideDownAnim);
            framesRecycler.setVisibility(View.INVISIBLE);
            currentPage = PageState.HOMEPAGE;
        } else if (currentPage == PageState.SEEKBARPAGE) {
            // Hide seekbar panel
            seekBarVisible = false;
            blurLayout.startAnimation(slideDownAnim);
            blurLayout.setVisibility(View.INVISIBLE);
            currentPage = PageState.HOMEPAGE;
        } else if (currentPage == PageState.ZOOMPAGE) {
            // Hide zoom panel
            zoomVisible = false;
            zoomLayout.startAnimation(slideDownAnim);
            zoomLayout.setVisibility(View.INVISIBLE);
            currentPage = PageState.HOMEPAGE;
        } else if (currentPage == PageState.TEXTPAGE) {
            textDialog.dismiss();
            bottomLayout.startAnimation(slideUpAnim);
            bottomLayout.setVisibility(View.VISIBLE);
            currentPage = PageState.HOMEPAGE;

        }

        else {
            AppConstants.selectedPosition = 0;
            AppConstants.defaultTextSize = 0;
            super.onBackPressed();
        }
    }

    @Override
    public void onStickerClick(int stickerDrawableResId) {
        // The argument is used as an index into StickerCatalog.stickerResIds, not as a resource id.
        stickerDialog.dismiss();
        currentPage = PageState.HOMEPAGE;
        addStickerView(StickerCatalog.stickerResIds[stickerDrawableResId]);
    }

    @Override
    public void onPipFrameClick(int position) {
        // position indexes pipShapes and pipFronts together.
        frameBitmap = BitmapFactory.decodeResource(getResources(), StickerCatalog.pipShapes[position]);
        frontImage.setImageResource(StickerCatalog.pipFronts[position]);
        // The photo keeps its current placement: the listener's matrix is reused without refitting
        // when the shape changes.
        maskImage(frameImage1, frameBitmap, pipTouchListener.getMatrix(), photoBitmap);

    }

    @Override
    public void onCloseRequested() {
        // ClassicView's close request takes the same path as the back key.
        onBackPressed();
    }

    /**
     * Shows the loading helper, posts the background change to the main thread and hides the
     * helper in onPostExecute. Radius 0 shows the plain photo because blurBitmap returns null for
     * a radius below 1.
     */
    class BlurTask extends AsyncTask<String, String, Bitmap> {
        private final int blurRadius;

        BlurTask(int progress) {
            this.blurRadius = progress;
        }

        @Override
        protected void onPreExecute() {
            loadingHelper.show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            runOnUiThread(() -> {
                if (blurRadius == 0) {
                    // Views may only be changed on the main thread, so the background is set
                    // inside the posted runnable.
                    findViewById(R.id.main_layout).setBackgroundDrawable(new BitmapDrawable(photoBitmap));
                } else {
                    findViewById(R.id.main_layout).setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap(photoBitmap, 0.3f, blurRadius)));
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            loadingHelper.hide();
        }
    }
}
