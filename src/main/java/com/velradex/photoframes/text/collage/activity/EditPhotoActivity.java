/*
 * Runs a photo editing screen: it decodes the photo whose path arrives in the intent, shows it,
 * and lets the user change brightness, contrast and saturation, apply one of 21 filters, add image
 * stickers and styled text stickers, then capture the result for sharing. Each tool button sets
 * currentPage and plays toolAnim, and the tool panel opens or closes only when that animation
 * ends. Every tool redraws the photo from sourceBitmap, a snapshot taken when the tool opens, so
 * slider moves and filter picks replace one another instead of stacking. The snapshot is taken
 * again when a panel closes, which lets the next tool build on the edited result. Text is typed in
 * a full-screen dialog whose icons also act when clickAnim ends, and its Done step turns the
 * dialog's settings into a TextSticker on the overlay view.
 */
package com.velradex.photoframes.text.collage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.view.ViewTreeObserver;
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
import com.velradex.photoframes.text.collage.LoadingHelper;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.StickerCatalog;
import com.velradex.photoframes.text.collage.TextSettings;
import com.velradex.photoframes.text.collage.adapter.CategoryAdapter;
import com.velradex.photoframes.text.collage.effect.BitmapFilters;
import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;
import com.velradex.photoframes.text.collage.sticker.StickerItem;
import com.velradex.photoframes.text.collage.sticker.TextSticker;
import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the click listener for the six tool buttons, as the target of effect and sticker taps
 * from CategoryAdapter, and as ClassicView's listener, whose close request is handled like the
 * Back key.
 */
public class EditPhotoActivity extends Activity implements View.OnClickListener,
                CategoryAdapter.OnEffectClickListener, CategoryAdapter.OnStickerClickListener,
                ClassicView.ClassicViewListener {

    /**
     * Static, so the selected image sticker is shared by every instance of this activity and
     * outlives it; at most one sticker is in edit mode because each new selection first turns the
     * previous one off.
     */
    public static EditableSticker activeSticker = null;
    RelativeLayout backgroundScroll;
    /**
     * Text entry view of the text dialog; it is created in setupTextDialog and stays null before
     * that, which is why applyFont, setTextShadow and setTextSize check it for null.
     */
    BackKeyHandler textInput;
    /**
     * Set by the first touch on any of the brightness, contrast or saturation sliders and never
     * cleared; until then their change callbacks return early, so progress set in code during
     * startup does not redraw the photo.
     */
    private boolean seekBarTouched;
    /**
     * Each of these two flags lets the first change reported by its color slider pass without
     * effect and then stays true, so only later changes update textColor or shadowColor.
     */
    private boolean colorTextTouched;
    private boolean shadowColorTouched;
    /**
     * Open state of each tool panel; a tool button flips its own flag, toolAnim's end shows or
     * hides the panel from it, and opening another tool or pressing Back sets it back to false.
     */
    private boolean effectsVisible;
    private boolean brightVisible;
    private boolean contrastVisible;
    private boolean saturationVisible;
    private int saturationLevel;
    private Animation toolAnim;
    /**
     * Code of the text dialog icon tapped last (1 keyboard, 2 font, 3 size, 4 color, 5 done), read
     * when clickAnim ends; since every icon shares clickAnim, a second tap before the animation
     * ends replaces the first action.
     */
    private int pendingAction;
    private Animation buttonAnim;
    /**
     * Photo as decoded in onCreate; it is only checked for null before the first snapshot is taken
     * after layout.
     */
    Bitmap photoBitmap;
    RelativeLayout frameLayout;
    RelativeLayout midLayout;
    private Animation clickAnim;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    private ImageView photoView;
    private LinearLayout effectsBar;
    private LinearLayout effectsTotalField;
    private RecyclerView fontRecycler;
    private RelativeLayout fontLayout;
    private DiscreteSeekBar textSizeSeekBar;
    private ColorPickerSeekBar textColorSeekBar;
    private LinearLayout textSizeLayout;
    private LinearLayout colorLayout;
    private DiscreteSeekBar shadowSeekBar;
    private ColorPickerSeekBar shadowColorSeekBar;
    private AppCompatImageView keyboardIcon;
    private AppCompatImageView fontIcon;
    private AppCompatImageView textSizeIcon;
    private AppCompatImageView colorIcon;
    private AppCompatImageView doneIcon;
    private RelativeLayout dialogRoot;
    private RelativeLayout innerFieldsLayout;
    private StickerCanvasView overlayView;
    ImageButton colorEffectsButton;
    RecyclerView effectsRecycler;
    ImageButton brightnessButton;
    ImageButton saturationButton;
    ImageButton stickersButton;
    ImageButton textButton;
    private ImageButton doneButton;
    /**
     * Framed filter thumbnails in effect order: position i holds effect i + 1, which is why
     * onEffectClick adds one to the tapped position.
     */
    private ArrayList<Bitmap> effectBitmaps = new ArrayList<>();
    DiscreteSeekBar brightSeekBar;
    /**
     * Offset added to each color channel by previewBrightness, from -50 to 50, and 0 at rest.
     */
    private float brightnessValue = 50.0F;
    ImageButton contrastButton;
    DiscreteSeekBar contrastSeekBar;
    DiscreteSeekBar saturationSeekBar;
    private LinearLayout brightLayout;
    private LinearLayout contrastLayout;
    private LinearLayout saturationLayout;
    /**
     * Last positions of the three adjustment sliders, put back onto the sliders when their panel
     * opens and when leaving the screen; 50 is the neutral middle of each 0 to 100 slider.
     */
    private int contrastProgress = 50;
    private int saturationProgress = 50;
    private int brightProgress = 50;
    /**
     * The tool that is open; only one at a time, and most handlers first close the panel that
     * belongs to the current page.
     */
    private Page currentPage = Page.HOMEPAGE;
    /**
     * Shadow x and y offset in pixels derived from the shadow slider as progress * 2 / 20,
     * truncated: progress 6 gives 0, progress 15 gives 1, progress 50 gives 5.
     */
    public int shadowOffset = 0;
    private boolean editingExisting = false;
    /**
     * Three indexes into fontFiles: selectedFontIndex is the font highlighted in the grid and
     * shown in the input, while fontIndex and savedFontIndex hold the one committed by the last
     * Done; cancel and back copy savedFontIndex back into selectedFontIndex.
     */
    private int fontIndex = 0;
    private int selectedFontIndex = 0;
    private int savedFontIndex = 0;
    /**
     * Text and shadow colors given to the next text sticker; both are reset to white when the text
     * tool opens and updated by the color sliders after their first report.
     */
    private int textColor = Color.parseColor("#ffffff");
    /**
     * Slider values stored into TextSettings so an edited sticker can restore its sliders; 6 and
     * 40 match the defaults set when the text tool opens.
     */
    private int shadowProgress = 6;
    private int textSizeProgress = 40;
    private int shadowColor = Color.parseColor("#ffffff");
    /**
     * One sample label per font; this array and fontFiles both hold 21 entries and FontAdapter
     * reads them at the same position, so they must keep the same length.
     */
    private String[] sampleTexts = new String[]{"ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"};
    /**
     * Font file names under the assets fonts folder, indexed by the three font indexes and by the
     * font index stored in TextSettings.
     */
    private String[] fontFiles = new String[]{
            "AlexBrush-Regular.ttf", "actionj.ttf", "barbatrick.ttf", "BRICK.TTF", "BroadcastTitling.ttf",
            "Casper.ttf", "chant.ttf", "CHLORINR.TTF", "ChopinScript.ttf", "DancingScript-Bold.otf", "earwig factory rg.ttf",
            "Eutemia.ttf", "glazkrak.ttf", "giant tigers.ttf", "HOMOARAK.TTF", "GreatVibes-Regular.ttf",
            "If.ttf", "induction.ttf", "James Almacen.ttf", "LittleLordFontleroyNF.ttf",
            "Qarmic sans Abridged.ttf"
    };
    private FontAdapter fontAdapter;
    private String text;
    private TextSticker currentSticker;
    private TextSettings currentSettings;
    /**
     * Snapshot that the brightness, contrast, saturation and filter tools draw from; first set
     * after layout, then retaken from the photo view whenever a tool opens or a panel closes.
     */
    private Bitmap sourceBitmap;
    private LoadingHelper progressHelper;
    // Contrast multipliers looked up by contrast level (0..100)
    private double[] contrastCurve = new double[]{0.0D, 0.01D, 0.02D, 0.04D, 0.05D, 0.06D, 0.07D, 0.08D, 0.1D,
            0.11D, 0.12D, 0.14D, 0.15D, 0.16D, 0.17D, 0.18D, 0.2D, 0.21D, 0.22D, 0.24D, 0.25D, 0.27D, 0.28D, 0.3D,
            0.32D, 0.34D, 0.36D, 0.38D, 0.4D, 0.42D, 0.44D, 0.46D, 0.48D, 0.5D, 0.53D, 0.56D, 0.59D, 0.62D, 0.65D,
            0.68D, 0.71D, 0.74D, 0.77D, 0.8D, 0.83D, 0.86D, 0.89D, 0.92D, 0.95D, 0.98D, 1.0D, 1.06D, 1.12D, 1.18D,
            1.24D, 1.3D, 1.36D, 1.42D, 1.48D, 1.54D, 1.6D, 1.66D, 1.72D, 1.78D, 1.84D, 1.9D, 1.96D, 2.0D, 2.12D,
            2.25D, 2.37D, 2.5D, 2.62D, 2.75D, 2.87D, 3.0D, 3.2D, 3.4D, 3.6D, 3.8D, 4.0D, 4.3D, 4.7D, 4.9D, 5.0D,
            5.5D, 6.0D, 6.5D, 6.8D, 7.0D, 7.3D, 7.5D, 7.8D, 8.0D, 8.4D, 8.7D, 9.0D, 9.4D, 9.6D, 9.8D, 10.0D};

    /**
     * Loads the typeface from assets on every call and applies it to the text input; fontId must
     * be in 0 to 20 to index fontFiles.
     */
    private void applyFont(int fontId) {
        if (textInput != null) {
            textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[fontId]));
            textInput.invalidate();
        }

    }

    /**
     * Runs each of the 21 filters on the small sample bitmap, copies the result into a new
     * ARGB_8888 bitmap and strokes a 2px white rectangle sized to main over it. Results are
     * appended in effect order, so the list index is always the effect number minus one. Called
     * from a background task in onCreate before the adapter is built on that list.
     */
    private void buildEffectBitmaps(Bitmap main) {
        int i;
        for (i = 1; i <= 21; i++) {
            Bitmap bit = BitmapFilters.applyEffect(i, main);
            Bitmap framed = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(framed);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0F);
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(bit, 0.0F, 0.0F, null);
            canvas.drawRect(0.0F, 0.0F, main.getWidth(), main.getHeight(), paint);
            effectBitmaps.add(framed);
        }
    }


    // Decodes the image downsampled to about 1000px on the longer side and rotates it by its EXIF orientation
    private Bitmap decodeScaledBitmap(String path) {
        Bitmap bitmap = null;
        Bitmap rotated = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into options, so no pixel memory is allocated yet.
        options.inJustDecodeBounds = true;
        int imageWidth;
        int imageHeight;
        BitmapFactory.decodeFile(path, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        // Sample size is the longer side divided by 1000, raised by one if that still leaves more
        // than 1000. For 4000x3000, 4000/1000 = 4 and 4000/4 = 1000, so 4 is kept; for 2500x1800,
        // 2500/1000 = 2 leaves 1250, so it becomes 3. Images of 1000 or less decode at full size.
        if (Math.max(imageWidth, imageHeight) > 1000) {
            options.inSampleSize = Math.max(imageWidth, imageHeight) / 1000;
            if ((Math.max(imageWidth, imageHeight) / options.inSampleSize) > 1000) {
                options.inSampleSize = options.inSampleSize + 1;
            }
        } else {
            options.inSampleSize = 1;
        }

        if (path != null)
            bitmap = BitmapFactory.decodeFile(path, options);

        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            int rotate = 0;

            // EXIF orientations 6, 3 and 8 map to turns of 90, 180 and 270 degrees; any other
            // value leaves rotate at 0.
            switch (orientation) {
                case 8:
                    rotate = 270;
                    break;
                case 3:
                    rotate = 180;
                    break;
                case 6:
                    rotate = 90;
                    break;
                default:

            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // createBitmap applies the rotation with filtering; when decoding returned null,
            // rotated stays null.
            if (bitmap != null) {
                rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Without a readable orientation the photo is kept as decoded.
            rotated = bitmap;
        }

        // Null when the file could not be decoded, whether or not the orientation was read.
        return rotated;
    }

    /**
     * Precondition: sticker is not null. The previous sticker leaves edit mode first, so only the
     * new one shows its edit frame.
     */
    private void setActiveSticker(EditableSticker sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }

        activeSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Builds the text dialog once, from onCreate. It must run after clickAnim is loaded, because
     * it attaches the listener that carries out the icon actions, and before any method that
     * touches the dialog's views or textInput.
     */
    private void setupTextDialog() {
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.text_enter_dialog, null);
        textDialog.setContentView(view);
        textDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0X00000000));
        textDialog.setCancelable(false);
        dialogRoot = textDialog.findViewById(R.id.RootView);
        AppCompatImageView cancelButton = textDialog.findViewById(R.id.text_enter_cancel);
        // The input view is built in code. It sits below top_layout, is centered horizontally with
        // a 20px top margin, takes at most 20 characters, and requests no suggestions.
        textInput = new BackKeyHandler(this);
        // The keyboard's Done action goes to EnterKeyListener, which hides the keyboard and brings
        // the tool bar back.
        textInput.setOnEditorActionListener(new EnterKeyListener());
        android.widget.RelativeLayout.LayoutParams layoutParams =
                new android.widget.RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(3, R.id.top_layout);
        layoutParams.addRule(14);
        layoutParams.topMargin = 20;
        textInput.setLayoutParams(layoutParams);
        textInput.setTextColor(ContextCompat.getColor(this, R.color.LightWhite));
        textInput.setGravity(Gravity.CENTER);
        textInput.setHint("Type here");
        textInput.setTextSize(40.0F);
        textInput.setBackground(null);
        textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        textInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textInput.setHintTextColor(ContextCompat.getColor(this, R.color.LightWhite));
        dialogRoot.addView(textInput);
        textInput.setCursorVisible(true);
        textColorSeekBar = textDialog.findViewById(R.id.text_color_seekbar);
        shadowColorSeekBar = textDialog.findViewById(R.id.shadow_color_seekbar);
        shadowSeekBar = textDialog.findViewById(R.id.shadow_Seekbar);
        textSizeSeekBar = textDialog.findViewById(R.id.text_size);
        effectsBar = textDialog.findViewById(R.id.sticker_effects_bar);
        fontRecycler = textDialog.findViewById(R.id.font_recycler_view);
        fontLayout = textDialog.findViewById(R.id.sticker_font_layout);
        textSizeLayout = textDialog.findViewById(R.id.sticker_text_size_layout);
        colorLayout = textDialog.findViewById(R.id.sticker_color_layout);
        keyboardIcon = textDialog.findViewById(R.id.sticker_key_board);
        fontIcon = textDialog.findViewById(R.id.sticker_font);
        textSizeIcon = textDialog.findViewById(R.id.sticker_text_size);
        colorIcon = textDialog.findViewById(R.id.sticker_color_lens);
        doneIcon = textDialog.findViewById(R.id.sticker_done);
        effectsTotalField = textDialog.findViewById(R.id.sticker_effects_total_field);
        innerFieldsLayout = textDialog.findViewById(R.id.sticker_inner_fields_layout);
        // Fonts are laid out three per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        fontRecycler.setLayoutManager(manager);
        fontAdapter = new FontAdapter(this, fontFiles);
        fontRecycler.setAdapter(fontAdapter);
        // Asks for the soft keyboard whenever the dialog window takes focus.
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The icons only record an action code and play clickAnim; the work happens in the
        // animation's end callback below.
        keyboardIcon.setOnClickListener(v -> {
            keyboardIcon.startAnimation(clickAnim);
            pendingAction = 1;
        });

        fontIcon.setOnClickListener(v -> {
            fontIcon.startAnimation(clickAnim);
            pendingAction = 2;
        });

        textSizeIcon.setOnClickListener(v -> {
            textSizeIcon.startAnimation(clickAnim);
            pendingAction = 3;
        });

        colorIcon.setOnClickListener(v -> {
            colorIcon.startAnimation(clickAnim);
            pendingAction = 4;
        });

        // Touching the input hides the tool bar and inner panels so typing has the space;
        // returning false lets the input still handle the touch itself.
        textInput.setOnTouchListener((touchedView, event) -> {
            effectsTotalField.setVisibility(View.INVISIBLE);
            innerFieldsLayout.setVisibility(View.INVISIBLE);
            textInput.setCursorVisible(true);
            return false;
        });

        // The page returns to home at once; the sticker is built only when clickAnim ends.
        doneIcon.setOnClickListener(v -> {
            currentPage = Page.HOMEPAGE;
            doneIcon.startAnimation(clickAnim);
            pendingAction = 5;
        });

        clickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                switch (pendingAction) {
                    default:
                        break;
                    // Keyboard icon: hides every panel and toggles the soft keyboard so typing can
                    // resume.
                    case 1:
                        innerFieldsLayout.setVisibility(View.INVISIBLE);
                        effectsTotalField.setVisibility(View.INVISIBLE);
                        fontLayout.setVisibility(View.INVISIBLE);
                        textSizeLayout.setVisibility(View.INVISIBLE);
                        colorLayout.setVisibility(View.INVISIBLE);
                        textInput.setCursorVisible(true);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(2, 0);
                        break;
                    // Font, size and color each toggle their own panel with a slide and close the
                    // other two with a slide if open, then hide the keyboard and cursor and show
                    // the inner layout that holds the panels.
                    case 2:
                        if (fontLayout.getVisibility() == View.INVISIBLE) {
                            fontLayout.startAnimation(slideUpAnim);
                            fontLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (fontLayout.getVisibility() == View.VISIBLE)
                                fontLayout.startAnimation(slideDownAnim);

                            fontLayout.setVisibility(View.INVISIBLE);
                        }

                        if (textSizeLayout.getVisibility() == View.VISIBLE)
                            textSizeLayout.startAnimation(slideDownAnim);

                        textSizeLayout.setVisibility(View.INVISIBLE);
                        if (colorLayout.getVisibility() == View.VISIBLE)
                            colorLayout.startAnimation(slideDownAnim);

                        colorLayout.setVisibility(View.INVISIBLE);
                        textInput.setCursorVisible(false);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                        innerFieldsLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (textSizeLayout.getVisibility() == View.INVISIBLE) {
                            textSizeLayout.startAnimation(slideUpAnim);
                            textSizeLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (textSizeLayout.getVisibility() == View.VISIBLE) {
                                textSizeLayout.startAnimation(slideDownAnim);
                            }
                            textSizeLayout.setVisibility(View.INVISIBLE);
                        }

                        if (fontLayout.getVisibility() == View.VISIBLE)
                            fontLayout.startAnimation(slideDownAnim);

                        fontLayout.setVisibility(View.INVISIBLE);
                        if (colorLayout.getVisibility() == View.VISIBLE)
                            colorLayout.startAnimation(slideDownAnim);

                        colorLayout.setVisibility(View.INVISIBLE);
                        textInput.setCursorVisible(false);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                        innerFieldsLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        if (colorLayout.getVisibility() == View.INVISIBLE) {
                            colorLayout.startAnimation(slideUpAnim);
                            colorLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (colorLayout.getVisibility() == View.VISIBLE)
                                colorLayout.startAnimation(slideDownAnim);

                            colorLayout.setVisibility(View.INVISIBLE);
                        }

                        if (fontLayout.getVisibility() == View.VISIBLE)
                            fontLayout.startAnimation(slideDownAnim);

                        fontLayout.setVisibility(View.INVISIBLE);
                        if (textSizeLayout.getVisibility() == View.VISIBLE)
                            textSizeLayout.startAnimation(slideDownAnim);

                        textSizeLayout.setVisibility(View.INVISIBLE);
                        textInput.setCursorVisible(false);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                        innerFieldsLayout.setVisibility(View.VISIBLE);
                        break;
                    // Done: after 200ms the main bottom bar is shown again and the trimmed text is
                    // read; empty text only shows a toast and the dialog stays open.
                    case 5:
                        (new Handler()).postDelayed(() -> {
                            if (backgroundScroll.getVisibility() == View.INVISIBLE) {
                                backgroundScroll.startAnimation(slideUpAnim);
                            }

                            backgroundScroll.setVisibility(View.VISIBLE);
                            text = textInput.getText().toString().trim();
                            if (!text.equals("")) {
                                // The chosen font is committed to fontIndex and savedFontIndex, so
                                // a later cancel reverts to it.
                                fontIndex = selectedFontIndex;
                                savedFontIndex = fontIndex;
                                effectsTotalField.setVisibility(View.INVISIBLE);
                                innerFieldsLayout.setVisibility(View.INVISIBLE);
                                textDialog.dismiss();
                                // Every value needed to rebuild the dialog is stored, including
                                // the raw slider positions, so editTextSticker can restore the
                                // sliders later.
                                TextSettings item = new TextSettings();
                                item.setText(text);
                                item.setHeight(textInput.getMeasuredHeight());
                                item.setWidth(textInput.getMeasuredWidth());
                                item.setTextColorProgress(textColorSeekBar.getProgress());
                                item.setShadowColorProgress(shadowColorSeekBar.getProgress());
                                item.setFontIndex(fontIndex);
                                item.setTextColor(textColor);
                                item.setShadowColor(shadowColor);
                                item.setShadowRadius(textInput.getShadowRadius());
                                item.setShadowDx(textInput.getShadowDx());
                                item.setShadowDy(textInput.getShadowDy());
                                item.setShadowDy(textInput.getShadowDy());
                                item.setShadowProgress(shadowProgress);
                                item.setTextSize(textSizeProgress);
                                // The sticker starts at the input's measured width and height and
                                // at the text size slider value.
                                final TextSticker sticker = new TextSticker(getApplicationContext(),
                                        item.getWidth(), item.getHeight(), item.getTextSize());

                                sticker.setSettings(item);
                                sticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[item.getFontIndex()]));
                                sticker.setText(text);
                                sticker.setShadow(item.getShadowRadius(), item.getShadowDx(), item.getShadowDy(), shadowColor);
                                sticker.setTextColor(textColor);
                                sticker.rebuild();
                                overlayView.setItemEditListener(new EditPhotoStateListener(EditPhotoActivity.this));
                                // When editing, the old sticker is removed and the new one added
                                // in its place; the flag is then cleared so the next Done adds a
                                // new sticker.
                                if (editingExisting) {
                                    overlayView.removeSticker(currentSticker);
                                    overlayView.addSticker(sticker);
                                    overlayView.bringToFront();
                                } else {
                                    overlayView.addSticker(sticker);
                                    overlayView.bringToFront();
                                }

                                editingExisting = false;
                            } else {
                                Toast.makeText(EditPhotoActivity.this, "Please Type Something", Toast.LENGTH_SHORT).show();
                            }

                        }, 200L);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });


        textColorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {

            @Override
            @SuppressLint("ResourceAsColor")
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                // The first report is skipped; after that, with empty input the hint takes the
                // color so the user sees the choice, otherwise the typed text does.
                if (colorTextTouched) {
                    textColor = color;
                    if (textInput.getText().toString().trim().equals("")) {
                        textInput.setHintTextColor(textColor);
                    } else {
                        textInput.setTextColor(textColor);
                    }
                }
                colorTextTouched = true;
            }
        });
        shadowColorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                // The color is applied with the current shadowOffset on both axes and a 1.5 blur
                // radius.
                if (shadowColorTouched) {
                    shadowColor = color;
                    textInput.setShadowLayer(1.5F, shadowOffset, shadowOffset, shadowColor);
                }
                shadowColorTouched = true;
            }
        });
        shadowSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // Progress is kept for TextSettings and converted into a pixel offset before being
                // applied with the current shadow color.
                shadowOffset = (int) ((progress * 2) / 20.0F);
                shadowProgress = progress;
                setTextShadow(shadowOffset, shadowColor);
            }
        });
        textSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // The raw slider value is used as the text size in scaled pixels.
                textSizeProgress = progress;
                setTextSize(progress);
            }
        });
        // Cancel throws away the dialog's changes: open panels slide away, the committed font is
        // restored so the grid highlight reverts, editingExisting is cleared so a later Done adds
        // rather than replaces, and the bottom bar returns.
        cancelButton.setOnClickListener(v -> {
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

            fontIndex = savedFontIndex;
            selectedFontIndex = fontIndex;
            fontAdapter.notifyDataSetChanged();
            editingExisting = false;
            effectsTotalField.setVisibility(View.INVISIBLE);
            innerFieldsLayout.setVisibility(View.INVISIBLE);
            textDialog.dismiss();
            if (backgroundScroll.getVisibility() == View.INVISIBLE) {
                backgroundScroll.startAnimation(slideUpAnim);
            }

            backgroundScroll.setVisibility(View.VISIBLE);
            currentPage = Page.HOMEPAGE;
        });
    }

    private void updateBrightness() {
        // The slider runs from 0 to 100, so the offset added to each channel runs from -50 to +50.
        // Progress 50, where the slider starts, leaves the image unchanged.
        brightnessValue = brightSeekBar.getProgress() - 50;
        previewBrightness();
    }

    /**
     * Draws sourceBitmap into a fresh bitmap of the same size and config through a 4x5 color
     * matrix that adds brightnessValue to red, green and blue. Progress 80 gives 30, so each
     * channel rises by 30, with results clamped to 0 to 255 by the color filter. Starting from
     * sourceBitmap each time makes slider moves replace each other instead of adding up.
     */
    private void previewBrightness() {
        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Paint paint = new Paint();
        Canvas canvas = new Canvas(newBitmap);
        float[] matrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, brightnessValue, 0.0F, 1.0F, 0.0F, 0.0F, brightnessValue, 0.0F, 0.0F, 1.0F, 0.0F, brightnessValue, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        ColorMatrix cm = new ColorMatrix();
        cm.set(matrix);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, paint);
        photoView.setImageBitmap(newBitmap);
    }

    /**
     * progress is used as both the x and y shadow offset, with a fixed 1.5 blur radius.
     */
    public void setTextShadow(int progress, int color) {
        if (textInput != null) {
            textInput.setShadowLayer(1.5F, progress, progress, color);
            textInput.invalidate();
        }

    }

    /**
     * Opens the text dialog loaded with an existing sticker's settings. sticker must be a
     * TextSticker, since it is cast below. Any open tool panel is hidden without animation, the
     * bottom bar slides away and overlay selection is turned off before the dialog shows.
     */
    public void editTextSticker(final StickerItem sticker) {
        // This makes Done replace currentSticker instead of adding another sticker. Done, cancel
        // and back reset it to false.
        editingExisting = true;
        if (currentPage == Page.EFFECTSPAGE) {
            effectsVisible = false;
            effectsRecycler.setVisibility(View.INVISIBLE);
        } else if (currentPage == Page.BRIGHTPAGE) {
            brightVisible = false;
            brightLayout.setVisibility(View.INVISIBLE);
        } else if (currentPage == Page.CONTRASTPAGE) {
            contrastVisible = false;
            contrastLayout.setVisibility(View.INVISIBLE);
        } else if (currentPage == Page.SATURATIONPAGE) {
            saturationVisible = false;
            saturationLayout.setVisibility(View.INVISIBLE);
        }

        if (backgroundScroll.getVisibility() == View.VISIBLE) {
            backgroundScroll.startAnimation(slideDownAnim);
        }

        backgroundScroll.setVisibility(View.INVISIBLE);
        if (overlayView != null) {
            overlayView.setSelectionEnabled(false);
            overlayView.refresh();
        }

        textInput.requestFocus();
        textInput.setCursorVisible(true);
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        textDialog.show();
        effectsTotalField.setVisibility(View.INVISIBLE);
        // Refills the input and every slider from the stored settings, so Done writes them back
        // unchanged unless the user edits them; the cursor ends up after the last character.
        currentSticker = (TextSticker) sticker;
        currentSettings = currentSticker.getSettings();
        textInput.setText(currentSettings.getText());
        textInput.setTextColor(currentSettings.getTextColor());
        selectedFontIndex = currentSettings.getFontIndex();
        fontAdapter.notifyDataSetChanged();
        textInput.setShadowLayer(currentSettings.getShadowRadius(), currentSettings.getShadowDx(), currentSettings.getShadowDy(), currentSettings.getShadowColor());
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[selectedFontIndex]));
        textInput.setTextSize(currentSettings.getTextSize());
        textSizeSeekBar.setProgress(currentSettings.getTextSize());
        shadowSeekBar.setProgress(currentSettings.getShadowProgress());
        textColorSeekBar.setProgress(currentSettings.getTextColorProgress());
        shadowColorSeekBar.setProgress(currentSettings.getShadowColorProgress());
        textInput.setSelection(textInput.length());
    }

    /**
     * Size is in scaled pixels, taken straight from the text size slider.
     */
    public void setTextSize(int progress) {
        if (textInput != null) {
            textInput.setTextSize(progress);
            textInput.invalidate();
        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to collage_ plus the current milliseconds .jpg, in
     * a folder named by AppConstants.appName under external storage, asks the media scanner to
     * index it, and returns the absolute path, or null if any step throws.
     */
    protected String saveBitmap(Bitmap bitmap) {
        String fileName = null;

        try {
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.appName);
            dir.mkdirs();
            long id = System.currentTimeMillis();
            File file = new File(dir, "collage_" + id + ".jpg");
            // A file that already has the generated name is deleted first so the new image
            // replaces it.
            if (file.exists()) {
                file.delete();
            }

            // try-with-resources closes the stream even when compression or flush throws; fileName
            // is set only after the write succeeds.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                fileName = file.getAbsolutePath();
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + fileName)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileName;
    }

    /**
     * Adds an image sticker as a full-size child of frameLayout, above earlier children, and makes
     * it the active one. Its listener keeps activeSticker and the text overlay in step: selecting
     * it turns text selection off, and delete removes it from the layout.
     */
    public void addSticker(int stickerResId) {
        final EditableSticker sticker = new EditableSticker(this);
        sticker.setImageResource(stickerResId);
        sticker.setOperationListener(new EditableSticker.OperationListener() {
            @Override
            public void onDeselected(EditableSticker view) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }

            }

            @Override
            public void onDelete() {
                frameLayout.removeView(sticker);
            }

            @Override
            public void onSelected(EditableSticker view) {
                activeSticker.setInEdit(false);

                activeSticker = view;
                activeSticker.setInEdit(true);
                overlayView.setSelectionEnabled(false);
                overlayView.refresh();
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        frameLayout.addView(sticker, lp);
        frameLayout.invalidate();
        sticker.invalidate();
        setActiveSticker(sticker);
    }

    /**
     * Clears selection on both kinds of sticker so no edit frame is drawn; captureView calls it
     * before drawing, and a tap on midLayout calls it too.
     */
    public void deselectSticker() {
        if (overlayView != null) {
            overlayView.setSelectionEnabled(false);
            overlayView.refresh();
        }

        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }

    }

    /**
     * Steps the text dialog back one level per call. Open panels slide away at once; then after
     * 100ms a hidden tool bar is shown, else an open inner layout is closed, else the dialog is
     * cancelled the same way as the cancel button, reverting the font and showing the bottom bar.
     */
    public void resetPanelsDelayed() {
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

        (new Handler()).postDelayed(() -> {
            if (effectsTotalField.getVisibility() == View.INVISIBLE) {
                effectsTotalField.setVisibility(View.VISIBLE);
                effectsBar.setVisibility(View.INVISIBLE);
                effectsBar.setVisibility(View.VISIBLE);
            } else if (effectsTotalField.getVisibility() == View.VISIBLE && innerFieldsLayout.getVisibility() == View.VISIBLE) {
                innerFieldsLayout.setVisibility(View.INVISIBLE);
                innerFieldsLayout.startAnimation(slideDownAnim);
            } else if (effectsBar.getVisibility() == View.VISIBLE && innerFieldsLayout.getVisibility() == View.INVISIBLE) {
                fontIndex = savedFontIndex;
                selectedFontIndex = fontIndex;
                fontAdapter.notifyDataSetChanged();
                editingExisting = false;
                textDialog.dismiss();

                if (backgroundScroll.getVisibility() == View.INVISIBLE) {
                    backgroundScroll.startAnimation(slideUpAnim);
                }

                backgroundScroll.setVisibility(View.VISIBLE);
                currentPage = Page.HOMEPAGE;
            }

        }, 100L);
    }

    /**
     * index is the position in the sticker picker grid, which was built from the same
     * StickerCatalog.stickerResIds array.
     */
    @Override
    public void onStickerClick(int index) {
        stickerDialog.dismiss();
        currentPage = Page.HOMEPAGE;
        addSticker(StickerCatalog.stickerResIds[index]);
    }

    /**
     * ClassicView's close request behaves exactly like the Back key.
     */
    @Override
    public void onCloseRequested() {
        onBackPressed();
    }

    /**
     * Each tool button flips its own flag, slides away the panel of the current page, retakes
     * sourceBitmap from the photo, sets currentPage and plays toolAnim; the panel is opened or
     * closed when toolAnim ends. Pressing the same button twice therefore closes its panel,
     * because its flag turns false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.brightness:
                brightVisible = !brightVisible;
                if (currentPage == Page.EFFECTSPAGE) {
                    effectsVisible = false;
                    effectsRecycler.startAnimation(slideDownAnim);
                    effectsRecycler.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.CONTRASTPAGE) {
                    contrastVisible = false;
                    contrastLayout.startAnimation(slideDownAnim);
                    contrastLayout.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.SATURATIONPAGE) {
                    saturationVisible = false;
                    saturationLayout.startAnimation(slideDownAnim);
                    saturationLayout.setVisibility(View.INVISIBLE);
                }

                // The cast relies on the photo view holding a BitmapDrawable, which setImageBitmap
                // gives it.
                sourceBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                currentPage = Page.BRIGHTPAGE;
                brightnessButton.startAnimation(toolAnim);
                break;
            case R.id.color_effects:
                effectsVisible = !effectsVisible;
                if (currentPage == Page.BRIGHTPAGE) {
                    brightVisible = false;
                    brightLayout.startAnimation(slideDownAnim);
                    brightLayout.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.CONTRASTPAGE) {
                    contrastVisible = false;
                    contrastLayout.startAnimation(slideDownAnim);
                    contrastLayout.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.SATURATIONPAGE) {
                    saturationVisible = false;
                    saturationLayout.startAnimation(slideDownAnim);
                    saturationLayout.setVisibility(View.INVISIBLE);
                }

                sourceBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                currentPage = Page.EFFECTSPAGE;
                colorEffectsButton.startAnimation(toolAnim);
                break;
            case R.id.contrast:
                contrastVisible = !contrastVisible;
                if (currentPage == Page.EFFECTSPAGE) {
                    effectsVisible = false;
                    effectsRecycler.startAnimation(slideDownAnim);
                    effectsRecycler.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.BRIGHTPAGE) {
                    brightVisible = false;
                    brightLayout.startAnimation(slideDownAnim);
                    brightLayout.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.SATURATIONPAGE) {
                    saturationVisible = false;
                    saturationLayout.startAnimation(slideDownAnim);
                    saturationLayout.setVisibility(View.INVISIBLE);
                }

                sourceBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                currentPage = Page.CONTRASTPAGE;
                contrastButton.startAnimation(toolAnim);
                break;
            case R.id.saturation:
                saturationVisible = !saturationVisible;
                if (currentPage == Page.EFFECTSPAGE) {
                    effectsVisible = false;
                    effectsRecycler.startAnimation(slideDownAnim);
                    effectsRecycler.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.BRIGHTPAGE) {
                    brightVisible = false;
                    brightLayout.startAnimation(slideDownAnim);
                    brightLayout.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.CONTRASTPAGE) {
                    contrastVisible = false;
                    contrastLayout.startAnimation(slideDownAnim);
                    contrastLayout.setVisibility(View.INVISIBLE);
                }

                sourceBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                currentPage = Page.SATURATIONPAGE;
                saturationButton.startAnimation(toolAnim);
                break;
            case R.id.stickers:
                if (currentPage == Page.EFFECTSPAGE) {
                    effectsVisible = false;
                    effectsRecycler.startAnimation(slideDownAnim);
                    effectsRecycler.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.BRIGHTPAGE) {
                    brightVisible = false;
                    brightLayout.startAnimation(slideDownAnim);
                    brightLayout.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.CONTRASTPAGE) {
                    contrastVisible = false;
                    contrastLayout.startAnimation(slideDownAnim);
                    contrastLayout.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.SATURATIONPAGE) {
                    saturationVisible = false;
                    saturationLayout.startAnimation(slideDownAnim);
                    saturationLayout.setVisibility(View.INVISIBLE);
                }

                sourceBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                currentPage = Page.STICKERSPAGE;
                stickersButton.startAnimation(toolAnim);
                break;
            // Unlike the other tools, text hides the current panel without a slide animation.
            case R.id.text:
                if (currentPage == Page.EFFECTSPAGE) {
                    effectsVisible = false;
                    effectsRecycler.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.BRIGHTPAGE) {
                    brightVisible = false;
                    brightLayout.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.CONTRASTPAGE) {
                    contrastVisible = false;
                    contrastLayout.setVisibility(View.INVISIBLE);
                } else if (currentPage == Page.SATURATIONPAGE) {
                    saturationVisible = false;
                    saturationLayout.setVisibility(View.INVISIBLE);
                }

                sourceBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                currentPage = Page.TEXTPAGE;
                textButton.startAnimation(toolAnim);
                break;
        }


    }

    /**
     * Thumbnail position count shows effect count + 1, because buildEffectBitmaps numbers effects
     * from 1; position 0 runs effect 1.
     */
    @Override
    public void onEffectClick(final int count, final ImageView copy) {
        this.effectIndex = count + 1;
        applyEffectAsync(copy);
    }

    /**
     * Effect number for the next filter task, read on the background thread.
     */
    private int effectIndex;
    private Dialog stickerDialog;
    private Dialog textDialog;

    /**
     * Runs the filter on sourceBitmap off the UI thread behind the loading helper, then shows the
     * result and clears any color filter on the tapped thumbnail. sourceBitmap does not change
     * while the effects panel stays open, so picking a second effect replaces the first instead of
     * stacking on it.
     */
    private void applyEffectAsync(final ImageView copy) {

        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressHelper.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // The result travels through the static AppConstants.filteredBitmap rather than
                // the task's return value.
                AppConstants.filteredBitmap = BitmapFilters.applyEffect(
                        EditPhotoActivity.this.effectIndex, sourceBitmap);
                return null;

            }

            @Override
            protected void onPostExecute(String result) {
                photoView.setImageBitmap(AppConstants.filteredBitmap);
                try {
                    copy.getDrawable().clearColorFilter();
                    copy.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressHelper.hide();
            }
        }.execute("");
    }


    /**
     * Back closes the open tool panel and returns to the home page, and on the text page it
     * dismisses the dialog. Only from the home page does it put the three sliders back to their
     * stored positions and leave the activity.
     */
    @Override
    public void onBackPressed() {

        if (currentPage == Page.EFFECTSPAGE) {
            effectsVisible = false;
            effectsRecycler.startAnimation(slideDownAnim);
            effectsRecycler.setVisibility(View.INVISIBLE);
            currentPage = Page.HOMEPAGE;
        } else if (currentPage == Page.BRIGHTPAGE) {
            brightVisible = false;
            brightLayout.startAnimation(slideDownAnim);
            brightLayout.setVisibility(View.INVISIBLE);
            currentPage = Page.HOMEPAGE;
        } else if (currentPage == Page.CONTRASTPAGE) {
            contrastVisible = false;
            contrastLayout.startAnimation(slideDownAnim);
            contrastLayout.setVisibility(View.INVISIBLE);
            currentPage = Page.HOMEPAGE;
        } else if (currentPage == Page.SATURATIONPAGE) {
            saturationVisible = false;
            saturationLayout.startAnimation(slideDownAnim);
            saturationLayout.setVisibility(View.INVISIBLE);
            currentPage = Page.HOMEPAGE;
        } else if (currentPage == Page.TEXTPAGE) {
            if (backgroundScroll.getVisibility() == View.INVISIBLE) {
                backgroundScroll.startAnimation(slideUpAnim);
            }
            backgroundScroll.setVisibility(View.VISIBLE);
            currentPage = Page.HOMEPAGE;
            textDialog.dismiss();
        } else {
            contrastSeekBar.setProgress(contrastProgress);
            brightSeekBar.setProgress(brightProgress);
            saturationSeekBar.setProgress(saturationProgress);
            super.onBackPressed();
        }
    }


    /**
     * Sets up the full-screen editor. The order matters: the photo is decoded and shown, clickAnim
     * is loaded, the text dialog is built, then views, animations, the overlay, listeners and the
     * sticker picker follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_photo);

        // The intent must carry extras with the final_image_path string.
        photoBitmap = decodeScaledBitmap(getIntent().getExtras()
                .getString("final_image_path"));
        photoView = findViewById(R.id.copyImage);
        photoView.setImageBitmap(photoBitmap);

        // Loaded before setupTextDialog, which attaches its end listener to this animation.
        clickAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        setupTextDialog();
        brightLayout = findViewById(R.id.brightSeekBarLay);
        contrastLayout = findViewById(R.id.contrastSeekBarLay);
        saturationLayout = findViewById(R.id.saturationSeekBarLay);
        colorEffectsButton = findViewById(R.id.color_effects);
        brightnessButton = findViewById(R.id.brightness);
        contrastButton = findViewById(R.id.contrast);
        saturationButton = findViewById(R.id.saturation);
        stickersButton = findViewById(R.id.stickers);
        textButton = findViewById(R.id.text);
        doneButton = findViewById(R.id.done);
        backgroundScroll = findViewById(R.id.background_scroll);
        frameLayout = findViewById(R.id.frame_layout);
        midLayout = findViewById(R.id.midRelative);

        progressHelper = new LoadingHelper(this);

        brightSeekBar = findViewById(R.id.brightSeekBar);
        contrastSeekBar = findViewById(R.id.contrastSeekBar);
        saturationSeekBar = findViewById(R.id.saturationSeekBar);
        effectsRecycler = findViewById(R.id.color_effects_view);
        toolAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        // The text sticker overlay fills frameLayout; image stickers added later stack above it.
        overlayView = new StickerCanvasView(this);
        overlayView.setHost(this);
        overlayView.setTouchEnabled(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        frameLayout.addView(overlayView, lp);
        frameLayout.invalidate();
        overlayView.invalidate();

        contrastButton.setOnClickListener(EditPhotoActivity.this);
        saturationButton.setOnClickListener(EditPhotoActivity.this);
        stickersButton.setOnClickListener(EditPhotoActivity.this);
        textButton.setOnClickListener(EditPhotoActivity.this);
        colorEffectsButton.setOnClickListener(EditPhotoActivity.this);
        brightnessButton.setOnClickListener(EditPhotoActivity.this);
        // Done captures midLayout, which deselects stickers first, into AppConstants.sharedBitmap
        // and starts the share task.
        doneButton.setOnClickListener(v -> {
            doneButton.startAnimation(buttonAnim);
            AppConstants.sharedBitmap = captureView(midLayout);
            new ShareImageTask(EditPhotoActivity.this).execute();
        });
        // Runs once after the first layout: the listener removes itself, then the first
        // sourceBitmap is made by drawing photoView at its laid-out size.
        midLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                midLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (photoBitmap != null) {
                    sourceBitmap = captureView(photoView);
                }

            }
        });
        effectsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Builds the effect thumbnails off the UI thread
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The sample drawable is shrunk to 60x60 before the 21 filters run on it; the
                // adapter is attached on the UI thread because views may only be touched there.
                final Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.color_effect);

                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, 60, 60, true);
                buildEffectBitmaps(scaledBitmap);
                final CategoryAdapter adapter = new CategoryAdapter(
                        EditPhotoActivity.this, effectBitmaps,
                        AppConstants.Section.EFFECTS);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        effectsRecycler.setAdapter(adapter);
                    }
                });
                return null;
            }

        }.execute("");

        // Carries out the tool buttons once their click animation ends, switching on the page
        // onClick set. Every case first clears both kinds of sticker selection so edit frames do
        // not sit over the photo while it is adjusted.
        toolAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (currentPage) {
                    case BRIGHTPAGE: {

                        if (overlayView != null) {
                            overlayView.setSelectionEnabled(false);
                            overlayView.refresh();
                        }
                        if (activeSticker != null) {
                            activeSticker.setInEdit(false);
                        }
                        // Open: the slider goes back to the stored position and the panel slides
                        // up. Closed: the panel slides down, the page returns home and
                        // sourceBitmap is retaken, so later tools start from the adjusted photo.
                        if (brightVisible) {
                            brightSeekBar.setProgress(brightProgress);
                            brightLayout.startAnimation(slideUpAnim);
                            brightLayout.setVisibility(View.VISIBLE);
                        } else {
                            brightLayout.startAnimation(slideDownAnim);
                            brightLayout.setVisibility(View.INVISIBLE);
                            currentPage = Page.HOMEPAGE;
                            sourceBitmap = ((BitmapDrawable) photoView
                                    .getDrawable()).getBitmap();
                        }
                        break;
                    }
                    case SATURATIONPAGE: {

                        if (overlayView != null) {
                            overlayView.setSelectionEnabled(false);
                            overlayView.refresh();
                        }
                        if (activeSticker != null) {
                            activeSticker.setInEdit(false);
                        }
                        if (saturationVisible) {
                            saturationSeekBar.setProgress(saturationProgress);
                            saturationLayout.startAnimation(slideUpAnim);
                            saturationLayout.setVisibility(View.VISIBLE);
                        } else {

                            saturationLayout.startAnimation(slideDownAnim);
                            saturationLayout.setVisibility(View.INVISIBLE);
                            currentPage = Page.HOMEPAGE;
                            sourceBitmap = ((BitmapDrawable) photoView
                                    .getDrawable()).getBitmap();
                        }
                        break;
                    }
                    case CONTRASTPAGE: {

                        if (overlayView != null) {
                            overlayView.setSelectionEnabled(false);
                            overlayView.refresh();
                        }
                        if (activeSticker != null) {
                            activeSticker.setInEdit(false);
                        }
                        if (contrastVisible) {
                            contrastSeekBar.setProgress(contrastProgress);
                            contrastLayout.startAnimation(slideUpAnim);
                            contrastLayout.setVisibility(View.VISIBLE);
                        } else {
                            contrastLayout.startAnimation(slideDownAnim);
                            contrastLayout.setVisibility(View.INVISIBLE);
                            currentPage = Page.HOMEPAGE;
                            sourceBitmap = ((BitmapDrawable) photoView
                                    .getDrawable()).getBitmap();
                        }
                        break;
                    }
                    case EFFECTSPAGE: {
                        if (overlayView != null) {
                            overlayView.setSelectionEnabled(false);
                            overlayView.refresh();
                        }
                        if (activeSticker != null) {
                            activeSticker.setInEdit(false);
                        }
                        if (effectsVisible) {
                            effectsRecycler.startAnimation(slideUpAnim);
                            effectsRecycler.setVisibility(View.VISIBLE);
                        } else {
                            effectsRecycler.startAnimation(slideDownAnim);
                            effectsRecycler.setVisibility(View.INVISIBLE);
                            currentPage = Page.HOMEPAGE;
                            sourceBitmap = ((BitmapDrawable) photoView
                                    .getDrawable()).getBitmap();
                        }
                        break;
                    }
                    case STICKERSPAGE: {

                        if (overlayView != null) {
                            overlayView.setSelectionEnabled(false);
                            overlayView.refresh();
                        }
                        if (activeSticker != null) {
                            activeSticker.setInEdit(false);
                        }
                        // The picker's dismiss listener sets the page back to home when it closes.
                        stickerDialog.show();
                        break;
                    }
                    case TEXTPAGE: {

                        if (overlayView != null) {
                            overlayView.setSelectionEnabled(false);
                            overlayView.refresh();
                        }
                        if (activeSticker != null) {
                            activeSticker.setInEdit(false);
                        }
                        if (backgroundScroll.getVisibility() == View.VISIBLE) {
                            backgroundScroll.startAnimation(slideDownAnim);
                        }
                        backgroundScroll.setVisibility(View.INVISIBLE);
                        if (overlayView != null) {
                            overlayView.setSelectionEnabled(false);
                            overlayView.refresh();
                        }
                        if (activeSticker != null) {
                            activeSticker.setInEdit(false);
                        }

                        // Opening the text tool for a new sticker resets the dialog to defaults:
                        // empty white text and hint at size 40, shadow slider 6, both color
                        // sliders at 1791, zero shadow offset, and the last committed font.
                        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        textDialog.show();
                        effectsTotalField.setVisibility(View.INVISIBLE);
                        textInput.requestFocus();
                        textInput.setCursorVisible(true);
                        textColor = Color.parseColor("#ffffff");
                        shadowColor = Color.parseColor("#ffffff");
                        textSizeSeekBar.setProgress(40);
                        shadowSeekBar.setProgress(6);
                        textColorSeekBar.setProgress(1791);
                        shadowColorSeekBar.setProgress(1791);
                        textInput.setText("");
                        textInput.setHint("Type here");
                        textInput.setTextSize(40.0F);
                        textInput.setHintTextColor(Color.WHITE);
                        textInput.setTextColor(Color.WHITE);
                        shadowColorSeekBar.invalidate();
                        textInput.setShadowLayer(1.5F, 0.0F, 0.0F,
                                Color.parseColor("#ffffff"));
                        textInput.setTypeface(Typeface.createFromAsset(getAssets(),
                                "fonts/" + fontFiles[fontIndex]));
                        break;
                    }
                }
            }
        });
        // All three sliders run from 0 to 100 and start at their stored positions.
        brightSeekBar.setMax(100);
        brightSeekBar.setProgress(brightProgress);
        brightSeekBar
                .setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                        seekBarTouched = true;
                    }

                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // brightProgress is saved after the redraw, so it follows the slider.
                        if (!seekBarTouched)
                            return;
                        updateBrightness();
                        brightProgress = seekBar.getProgress();
                    }
                });

        contrastSeekBar.setMax(100);
        contrastSeekBar.setProgress(contrastProgress);
        contrastSeekBar
                .setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                        seekBarTouched = true;
                    }

                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (!seekBarTouched)
                            return;

                        // Each move redraws from sourceBitmap into a new bitmap of the same size
                        // and config.
                        Bitmap processed = Bitmap.createBitmap(sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(), sourceBitmap.getConfig());
                        Canvas c = new Canvas(processed);
                        Paint paint = new Paint();
                        int progressVal = progress - 50;
                        contrastProgress = progress;
                        ColorMatrix contrastCM = new ColorMatrix();
                        // Below the midpoint, brightness rises by a quarter of the drop, using
                        // integer division; above it, brightness falls by the full rise. Progress
                        // 30 gives +5 brightness then contrast -20: v = 101.6, scale 0.8, offset
                        // 12.7. Progress 70 gives -20 brightness then contrast 20: v = 158.75,
                        // scale 1.25, offset -15.875.
                        addBrightness(contrastCM, (progressVal < 0 ? -progressVal / 4
                                : -progressVal));
                        // postConcat places the contrast matrix after the brightness one, so the
                        // brightness offset is applied first.
                        addContrast(contrastCM, progressVal);
                        paint.setColorFilter(new ColorMatrixColorFilter(contrastCM));
                        c.drawARGB(0, 0, 0, 0);
                        c.drawBitmap(sourceBitmap, 0, 0, paint);
                        photoView.setImageBitmap(processed);
                    }
                });
        saturationSeekBar.setMax(100);
        saturationSeekBar.setProgress(saturationProgress);
        saturationSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                if (!seekBarTouched)
                    return;

                // Progress 50, where the slider starts, gives level 16 and saturation 1, the
                // unchanged image. Progress 0 to 2 gives saturation 0, which is greyscale.
                // Progress 100 gives level 33 and saturation about 2.
                saturationLevel = (int) (progress / 3);

                ColorMatrix matrix = new ColorMatrix();

                saturationProgress = progress;
                matrix.setSaturation(saturationLevel / 16f);

                // As with the other sliders, the result reflects only the current position because
                // it starts from sourceBitmap.
                Bitmap processed = Bitmap.createBitmap(sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(), sourceBitmap.getConfig());
                Canvas c = new Canvas(processed);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(
                        matrix));
                c.drawBitmap(sourceBitmap, 0, 0, paint);

                photoView.setImageBitmap(processed);
            }
        });
        // The sticker picker is built once; it fills the screen with a transparent background and
        // its own window animation.
        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sticker_layout, null);
        stickerDialog.setContentView(view);
        if (stickerDialog.getWindow() != null) {
            stickerDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, 1024);
            stickerDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            stickerDialog.getWindow().getAttributes().windowAnimations = R.style.StickerAnimation;
            stickerDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            stickerDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        RecyclerView recyclerView = view.findViewById(R.id.sticker_recyler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Stickers are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new CategoryAdapter(this, StickerCatalog.stickerResIds, AppConstants.Section.STICKERS));
        // However the picker closes, the page returns to home.
        stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                currentPage = Page.HOMEPAGE;
            }
        });

        // A tap on midLayout clears sticker selection.
        midLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deselectSticker();
            }
        });
    }

    /**
     * Coming back with the text dialog open hides its panels and shows the cursor, which matches
     * the typing state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (textDialog.isShowing()) {
            textInput.setCursorVisible(true);
            effectsTotalField.setVisibility(View.INVISIBLE);
            innerFieldsLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Adds brightness, clamped to -100..100, to red, green and blue by appending a 5x5 offset
     * matrix to cm; zero leaves cm untouched. With 5, each channel of the result rises by 5 on top
     * of earlier matrices in cm.
     */
    public void addBrightness(ColorMatrix cm, float brightness) {

        brightness = clamp(brightness, 100.0F);
        if (brightness == 0.0F) {
            return;
        }
        float[] mat = new float[]{1.0F, 0.0F, 0.0F, 0.0F, brightness, 0.0F,
                1.0F, 0.0F, 0.0F, brightness, 0.0F, 0.0F, 1.0F, 0.0F,
                brightness, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.0F};

        cm.postConcat(new ColorMatrix(mat));
    }

    /**
     * Maps contrast, clamped to -100..100, to v and appends a matrix that scales red, green and
     * blue by v / 127 and adds (127 - v) / 2, leaving alpha alone. Negative values scale linearly:
     * -20 gives v = 101.6. Positive values look up contrastCurve: 20 gives 0.25, so v = 158.75,
     * scale 1.25 and offset -15.875; 50 gives 1.0, so v = 254, scale 2 and offset -63.5.
     */
    public void addContrast(ColorMatrix cm, int contrast) {
        contrast = (int) clamp(contrast, 100.0F);
        if (contrast == 0)
            return;


        float v;
        if (contrast < 0)
            v = contrast / 100f * 127 + 127;
        else {
            float frac = contrast % 1;
            if (frac == 0.0F) {
                v = (float) this.contrastCurve[contrast] * 127.0F + 127.0F;
            } else {
                v = ((float) this.contrastCurve[contrast] * (1.0F - frac) + (float) this.contrastCurve[contrast + 1] * frac) * 127.0F + 127.0F;
            }

        }

        float scale = v / 127.0F;
        float trans = 0.5F * (127.0F - v);
        float[] mat = new float[]{scale, 0.0F, 0.0F, 0.0F, trans, 0.0F,
                scale, 0.0F, 0.0F, trans, 0.0F, 0.0F, scale, 0.0F, trans, 0.0F,
                0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
        cm.postConcat(new ColorMatrix(mat));
    }


    /**
     * Renders the view at its current width and height into a new ARGB_8888 bitmap after clearing
     * sticker selection, so edit frames are not captured. Returns null for a null view and also
     * when creation fails, for example a view with width 0 before layout, since createBitmap
     * throws then and the error is only logged.
     */
    public Bitmap captureView(View view) {
        this.deselectSticker();
        Bitmap bitmap = null;
        if (view != null) {
            try {
                int w = view.getWidth();
                int h = view.getHeight();
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                view.draw(c);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }

        System.gc();
        return bitmap;
    }

    /**
     * clamp(150, 100) gives 100, clamp(-130, 100) gives -100, and values inside the range pass
     * through; limit must not be negative.
     */
    protected float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    /**
     * HOMEPAGE means no tool panel is open.
     */
    private enum Page {
        HOMEPAGE, EFFECTSPAGE, BRIGHTPAGE, CONTRASTPAGE, SATURATIONPAGE, STICKERSPAGE, TEXTPAGE
    }

    /**
     * Grid of font samples; each cell shows its sample label in its font, and the cell at
     * selectedFontIndex uses the highlight color while all others are white.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

        private Context context;
        private String[] fontNames;

        FontAdapter(Context context, String[] fontNames) {
            this.context = context;
            this.fontNames = fontNames;
        }

        @Override
        public int getItemCount() {
            return fontNames.length;
        }

        @Override
        public void onBindViewHolder(final FontViewHolder holder, final int position) {
            // The typeface is loaded from assets on every bind.
            holder.fontText.setText(sampleTexts[position]);
            holder.fontText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[position]));
            // A tap selects the font, applies it to the input and rebinds every cell so the
            // highlight moves; the choice is committed only by Done.
            holder.fontText.setOnClickListener(v -> {
                selectedFontIndex = position;
                applyFont(selectedFontIndex);
                notifyDataSetChanged();
            });
            if (selectedFontIndex == position) {
                holder.fontText.setTextColor(Color.parseColor("#1fb6ed"));

            } else {
                holder.fontText.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.font_item_layout, parent, false);
            return new FontViewHolder(view);
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            private TextView fontText;

            public FontViewHolder(View itemView) {
                super(itemView);
                fontText = itemView.findViewById(R.id.tv_font);
            }
        }
    }

    /**
     * Handles only the Done editor action: it hides the keyboard and cursor, then 100ms later
     * shows the tool bar and effects bar. Returning true consumes Done, while other actions return
     * false and keep their default handling.
     */
    public class EnterKeyListener implements TextView.OnEditorActionListener {

        public EnterKeyListener() {

        }

        @Override
        public boolean onEditorAction(TextView v, int pos, KeyEvent event) {
            if (pos == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                textInput.setCursorVisible(false);

                final android.os.Handler delayHandler = new android.os.Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        effectsTotalField.setVisibility(View.VISIBLE);
                        effectsBar.setVisibility(View.VISIBLE);
                    }
                }, 100);

                return true;
            }
            return false;
        }
    }

}
