package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.CollageFlags;
import com.velradex.photoframes.text.collage.GestureState;
import com.velradex.photoframes.text.collage.LoadingHelper;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.StickerCatalog;
import com.velradex.photoframes.text.collage.adapter.CategoryAdapter;
import com.velradex.photoframes.text.collage.ads.InterstitialHelper;
import com.velradex.photoframes.text.collage.effect.BitmapFilters;
import com.velradex.photoframes.text.collage.multi_imagepicker.DeletedImageActivity;
import com.velradex.photoframes.text.collage.permission.PermissionHelper;
import com.velradex.photoframes.text.collage.touch.PipTouchListener;

import java.util.ArrayList;

/**
 * Also acts as the CategoryAdapter's effect-click listener, so tapping a thumbnail in the effects
 * list lands in onEffectClick.
 */
public class TextActivity extends Activity implements CategoryAdapter.OnEffectClickListener {
    private String text;
    /**
     * pageCount is the number of letters to capture before the pages are combined; frameType picks
     * one of four StickerCatalog sets in onCreate.
     */
    private int pageCount, frameType;
    RelativeLayout mainLayout;
    /**
     * Chooses the direction in combineBitmaps: true lays pages side by side, false stacks them.
     */
    private boolean horizontal;
    ArrayList<Bitmap> collagePages;
    private Bitmap pageBitmap;
    /**
     * Static so the finished collage and the current letter's mask stay reachable from static code
     * such as redrawWithMatrix; collageBitmap is assigned only when the last page is combined.
     */
    public static Bitmap collageBitmap, mainBitmap;
    private TextView captionText;
    /**
     * Starts at 1 while the first letter is on screen and is raised after each non-final capture,
     * so it stays one past the index of the letter shown and equals the number of pages the final
     * combine makes room for.
     */
    private int charsPerPage = 1;
    /**
     * Resource id arrays of the chosen sticker set, indexed by letterIndex: frameIds for the frame
     * drawn on top, bitmapIds for the mask that shapes the photo.
     */
    private int[] frameIds, bitmapIds;
    private Animation buttonAnim, nextButtonAnim, slideUpAnim, slideDownAnim;
    private LoadingHelper loadingDialog;
    private char currentChar;
    /**
     * currentCode is the character's code and letterIndex is that code minus 65, so 'A' maps to 0
     * and 'C' (67) to 2.
     */
    private int currentCode, letterIndex;
    public PipTouchListener touchListener;
    /**
     * Toggled by the Effects button and read by the shared button animation listener to decide
     * whether the effects list slides up or down.
     */
    private boolean effectsVisible;
    public ImageView secondFrameView, frontImageView;
    public static ImageView firstFrameView;
    private RecyclerView effectsView;
    private Bitmap effectThumb, effectBitmap;
    /**
     * The active panel decides what the shared buttonAnim listener, Change Image and Back do.
     */
    private PageState page;
    /**
     * Set true after a new photo is picked so updateDisplay scales it to cover the mask; set false
     * when the next letter loads so the current pan and zoom carry over.
     */
    boolean needsReload;
    ImageButton effectsButton, changeImageButton;
    /**
     * One-based effect number passed to BitmapFilters.applyEffect.
     */
    private int effectIndex;
    /**
     * Bordered thumbnails of each effect, filled on a background thread before the adapter that
     * shows them is created.
     */
    private ArrayList<Bitmap> effectBitmaps = new ArrayList<Bitmap>();
    ImageButton nextButton;
    private RelativeLayout adContainer, totalLayout;
    private Animation popupAnim;
    private UnifiedNativeAd nativeAd;
    private LinearLayout popupButton;
    private FrameLayout popupAdPlaceholder;
    private ImageView popupImageView;
    private TextView adHintText;
    /**
     * True while the native ad view covers the editor; a popup click is ignored while it is set.
     */
    private boolean adShowing;

    private enum PageState {
        EFFECTSPAGE, HOMEPAGE;
    }

    public TextActivity()
    {
        page = PageState.HOMEPAGE;
        adShowing = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.text_layout);
        this.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.button_anim);
        // Next gets its own instance of the same animation so its end listener does not fire for
        // Effects and Change Image, which share buttonAnim.
        nextButtonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        Bundle extras = getIntent().getExtras();
        // Extras are read without a null check, so the launching intent must carry the count,
        // type, text and style keys.
        pageCount = extras.getInt(AppConstants.textCountKey);
        frameType = extras.getInt(AppConstants.textTypeKey);
        text = extras.getString(AppConstants.textKey);
        horizontal = extras.getBoolean(AppConstants.textStyleKey);
        firstFrameView = findViewById(R.id.image_division2_firstframe_1);
        secondFrameView = findViewById(R.id.image_division2_secondframe_corner);
        frontImageView = findViewById(R.id.front_image1);
        effectsButton = findViewById(R.id.color_effects);
        loadingDialog = new LoadingHelper(this);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        mainLayout = findViewById(R.id.main);
        captionText = findViewById(R.id.text_view);
        // Clears any photo left from an earlier screen, so Next and Effects refuse to work until
        // the user picks one here.
        AppConstants.overlayBitmap1 = null;
        collagePages = new ArrayList<Bitmap>();
        nextButton = findViewById(R.id.next);
        changeImageButton = findViewById(R.id.changeImage);
        captionText.setText(text);
        // The click only plays the animation; the page work runs in nextButtonAnim's end listener
        // below, once the animation finishes.
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                nextButton.startAnimation(nextButtonAnim);
            }
        });
        // Colors the caption so the letter being worked on is green and the rest white; with
        // charsPerPage at 1 only the first character is green.
        SpannableString s1 = new SpannableString(text.substring(0,
                charsPerPage));
        s1.setSpan(new ForegroundColorSpan(Color.GREEN), 0, s1.length(), 0);

        SpannableString s2 = new SpannableString(text.substring(charsPerPage,
                text.length()));
        s2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s2.length(), 0);
        captionText.setText(TextUtils.concat(s1, s2));
        nextButtonAnim.setAnimationListener(new AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // No page can be captured until a photo has been picked into
                // AppConstants.overlayBitmap1.
                if (AppConstants.overlayBitmap1 == null) {
                    Toast.makeText(getApplicationContext(),
                            "Please Add The Image", Toast.LENGTH_SHORT).show();
                } else {
                    // Example with text "ABC" and pageCount 3: presses at charsPerPage 1 and 2
                    // capture A and B and move on, and the press at 3 captures C and takes the
                    // final branch.
                    if (charsPerPage < pageCount) {
                        new AsyncTask<String, Void, String>() {
                            @Override
                            protected String doInBackground(String... params) {
                                // Captures the whole editor layout, trims it to its
                                // non-transparent bounds and scales it to a fixed 300 by 300 page,
                                // so all pages match in size when combined.
                                pageBitmap = captureView(mainLayout);
                                pageBitmap = cropToContent(pageBitmap);
                                pageBitmap = Bitmap.createScaledBitmap(pageBitmap, 300, 300, true);
                                collagePages.add(pageBitmap);
                                return null;
                            }

                            @Override
                            protected void onPreExecute() {
                                loadingDialog.show();
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                loadingDialog.hide();
                                // charsPerPage still holds the index of the next letter here, so
                                // it is read and highlighted before being incremented.
                                currentChar = text.charAt(charsPerPage);
                                // Rebuilds the caption in three spans: earlier letters white, this
                                // letter green, later letters white.
                                SpannableString s1 = new SpannableString(text.substring(0,
                                        charsPerPage));
                                s1.setSpan(new ForegroundColorSpan(Color.WHITE),
                                        0, s1.length(), 0);
                                SpannableString s2 = new SpannableString(text.substring(
                                        charsPerPage, charsPerPage + 1));
                                s2.setSpan(new ForegroundColorSpan(Color.GREEN),
                                        0, s2.length(), 0);
                                SpannableString s3 = new SpannableString(text
                                        .substring(charsPerPage + 1,
                                                text.length()));
                                s3.setSpan(new ForegroundColorSpan(Color.WHITE),
                                        0, s3.length(), 0);
                                captionText
                                        .setText(TextUtils.concat(s1, s2, s3));
                                currentCode = currentChar;
                                letterIndex = currentCode - 65;
                                // Swaps in the next letter's frame and mask from the set chosen in
                                // onCreate.
                                frontImageView.setImageResource(frameIds[letterIndex]);
                                mainBitmap = BitmapFactory.decodeResource(getResources(), bitmapIds[letterIndex]);
                                charsPerPage++;
                                // needsReload false with charsPerPage now above 1 makes
                                // updateDisplay reuse the current matrix, so the photo keeps its
                                // position on the new letter.
                                needsReload = false;
                                updateDisplay(mainBitmap, firstFrameView, touchListener.getMatrix(), AppConstants.overlayBitmap1, AppConstants.overlayBitmap12, CollageFlags.effectEnabled);
                            }
                        }.execute();
                    } else {
                        // Final page: captured the same way, then every page is joined on the
                        // worker thread before the ad is shown.
                        new AsyncTask<String, Void, String>() {
                            @Override
                            protected String doInBackground(String... params) {
                                pageBitmap = captureView(mainLayout);
                                pageBitmap = cropToContent(pageBitmap);
                                pageBitmap = Bitmap.createScaledBitmap(pageBitmap, 300, 300, true);
                                collagePages.add(pageBitmap);
                                // The combine includes the page just added, so all pageCount
                                // letters end up in collageBitmap.
                                collageBitmap = combineBitmaps(collagePages, horizontal);
                                return null;
                            }

                            @Override
                            protected void onPreExecute() {
                                loadingDialog.show();
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                // MainActivity is started only from the interstitial's close
                                // callback, and the loading dialog stays up until then.
                                InterstitialHelper.show(TextActivity.this, new InterstitialHelper.AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                        startActivity(intent);
                                        loadingDialog.hide();
                                        finish();
                                    }
                                },0);
                            }
                        }.execute();
                    }
                }
            }
        });
        // The touch listener owns the pan and zoom Matrix that every redraw reads; it is attached
        // to secondFrameView, which is given a blank 500 by 500 bitmap.
        touchListener = new PipTouchListener(getApplicationContext(), new GestureState(), "TEXT", null);
        Bitmap background = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        secondFrameView.setOnTouchListener(touchListener);
        secondFrameView.setImageBitmap(background);
        // The first letter decides the initial frame and mask; the Next path repeats this lookup
        // for later letters.
        currentChar = text.charAt(0);
        currentCode = currentChar;
        letterIndex = currentCode - 65;
        // Only values 0 to 3 select a set; the chosen arrays are kept so later letters come from
        // the same set.
        switch (frameType) {
            case 0:
                frontImageView.setImageResource(StickerCatalog.set1Frames[letterIndex]);
                mainBitmap = BitmapFactory.decodeResource(getResources(), StickerCatalog.set1Bitmaps[letterIndex]);
                frameIds = StickerCatalog.set1Frames;
                bitmapIds = StickerCatalog.set1Bitmaps;
                break;
            case 1:
                frontImageView.setImageResource(StickerCatalog.set2Frames[letterIndex]);
                mainBitmap = BitmapFactory.decodeResource(getResources(), StickerCatalog.set2Bitmaps[letterIndex]);
                frameIds = StickerCatalog.set2Frames;
                bitmapIds = StickerCatalog.set2Bitmaps;
                break;
            case 2:
                frontImageView.setImageResource(StickerCatalog.set3Frames[letterIndex]);
                mainBitmap = BitmapFactory.decodeResource(getResources(), StickerCatalog.set3Bitmaps[letterIndex]);
                frameIds = StickerCatalog.set3Frames;
                bitmapIds = StickerCatalog.set3Bitmaps;
                break;
            case 3:
                frontImageView.setImageResource(StickerCatalog.set4Frames[letterIndex]);
                mainBitmap = BitmapFactory.decodeResource(getResources(), StickerCatalog.set4Bitmaps[letterIndex]);
                frameIds = StickerCatalog.set4Frames;
                bitmapIds = StickerCatalog.set4Bitmaps;
                break;
        }

        // Starts unfiltered and passes a null photo, so nothing lies under the mask; with DST_IN
        // over an empty canvas the first result is transparent until a photo is picked.
        CollageFlags.effectEnabled = false;
        updateDisplay(mainBitmap, firstFrameView, touchListener.getMatrix(), null, AppConstants.overlayBitmap12, CollageFlags.effectEnabled);
        effectsView = findViewById(R.id.color_effects_view);
        effectsView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // Builds the effect thumbnails off the main thread; the adapter is attached through
        // runOnUiThread because views may only be touched on the UI thread.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                effectBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.color_effect);
                // Every effect preview is made from one 60 by 60 copy of the sample drawable.
                effectThumb = Bitmap.createScaledBitmap(effectBitmap, 60, 60, true);
                buildEffectBitmaps(effectThumb);
                final CategoryAdapter adapter = new CategoryAdapter(TextActivity.this,effectBitmaps, AppConstants.Section.EFFECTS);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        effectsView.setAdapter(adapter);
                    }
                });
                return null;
            }
        }.execute();
        effectsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Effects need a photo, since applyEffect filters overlayBitmap1.
                if (AppConstants.overlayBitmap1 == null) {
                    Toast.makeText(getApplicationContext(), "Please Add The Image", Toast.LENGTH_SHORT).show();
                } else {
                    // This only records the wanted state; the list is shown or hidden when
                    // buttonAnim ends.
                    effectsVisible = !effectsVisible;
                    page = PageState.EFFECTSPAGE;
                    effectsButton.startAnimation(buttonAnim);
                }
            }
        });

        changeImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing the effects panel first sets page to HOMEPAGE, which sends the shared
                // buttonAnim listener down the image picker path.
                if (page == PageState.EFFECTSPAGE) {
                    effectsVisible = false;
                    effectsView.startAnimation(slideDownAnim);
                    effectsView.setVisibility(View.INVISIBLE);
                    page = PageState.HOMEPAGE;
                }
                changeImageButton.startAnimation(buttonAnim);

            }
        });

        // buttonAnim is shared by Effects and Change Image, so this listener tells them apart by
        // page: on the effects panel it shows or hides the list, otherwise it asks for storage
        // permission and opens the picker.
        buttonAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (page == PageState.EFFECTSPAGE) {
                    if (effectsVisible) {
                        effectsView.startAnimation(slideUpAnim);
                        effectsView.setVisibility(View.VISIBLE);
                    } else {
                        effectsView.startAnimation(slideDownAnim);
                        effectsView.setVisibility(View.INVISIBLE);
                        page = PageState.HOMEPAGE;
                    }
                } else {
                    PermissionHelper.requestStoragePermission(TextActivity.this, new PermissionHelper.PermissionGrantedCallback() {
                        @Override
                        public void onProceed() {
                            startImagePicker();
                        }
                    });
                }
            }



        });

        setupPopupAd();
    }


    @Override
    public void onEffectClick(int index, ImageView mainFrameImageView) {
        // Adapter positions start at 0 and effects at 1; buildEffectBitmaps made the thumbnail at
        // position i with effect i+1, so this applies the same filter that was previewed.
        effectIndex = index+1;
        applyEffectAsync(mainFrameImageView);
    }

    private void applyEffectAsync(ImageView mainFrameImageView) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Filters the full picked photo on the worker thread into overlayBitmap12, leaving
                // the original in overlayBitmap1 for unfiltered redraws.
                AppConstants.overlayBitmap12 = BitmapFilters.applyEffect(effectIndex,AppConstants.overlayBitmap1);

                return null;
            }

            @Override
            protected void onPreExecute() {
                loadingDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                // The flag is raised after the filtered copy is ready, and the redraw then draws
                // overlayBitmap12.
                CollageFlags.effectEnabled = true;
                updateDisplay(mainBitmap, firstFrameView, touchListener.getMatrix(), AppConstants.overlayBitmap1, AppConstants.overlayBitmap12, CollageFlags.effectEnabled);
                try {
                    // Clears any color filter on the view passed by the adapter; a missing
                    // drawable throws, which is caught and only logged.
                    mainFrameImageView.getDrawable().clearColorFilter();
                    mainFrameImageView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadingDialog.hide();
            }
        }.execute();
    }

    /**
     * Composites the photo into the letter shape: a new ARGB canvas the size of the mask gets the
     * photo, or its filtered copy when effectEnabled is true, drawn through the matrix, and the
     * mask is then drawn with DST_IN, which keeps the photo only where the mask is opaque. The
     * result replaces firstFrameView's image; a failure is logged and the view is still
     * invalidated.
     */
    public void updateDisplay(Bitmap maskBitmap, ImageView firstFrameView, Matrix matrixInImageView, Bitmap overlayBitmap1, Bitmap overlayBitmap12, boolean effectEnabled) {
        Bitmap masked = null;
        try {
            masked = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(),Bitmap.Config.ARGB_8888);

            Canvas mCanvas = new Canvas(masked);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));

            // Past the first letter with no new photo, the matrix is used as it stands so the
            // user's pan and zoom carry from letter to letter.
            if (charsPerPage != 1 && !needsReload) {

                if (effectEnabled){
                    mCanvas.drawBitmap(overlayBitmap12, matrixInImageView, null);
                }else {
                    mCanvas.drawBitmap(overlayBitmap1, matrixInImageView, null);
                }
            } else {
                if (effectEnabled){
                    mCanvas.drawBitmap(overlayBitmap12, matrixInImageView, null);
                }else {
                    // With no photo yet nothing is drawn, leaving the masked result transparent.
                    if (overlayBitmap1 != null) {
                        // An unfiltered photo on the first letter or after a new pick is scaled to
                        // cover the mask. Example: mask 400 by 400 and photo 800 by 600 give
                        // max(0.5, 0.667) = 0.667, so the photo becomes about 533 by 400 and fills
                        // the mask. postScale changes the touch listener's own matrix;
                        // onActivityResult resets it before calling here so the scale does not
                        // build on an old one.
                        float scale = Math.max((float) maskBitmap.getWidth() / overlayBitmap1.getWidth(), (float) maskBitmap.getHeight() / overlayBitmap1.getHeight());
                        matrixInImageView.postScale(scale, scale);
                        mCanvas.drawBitmap(overlayBitmap1, matrixInImageView, null);

                    }
                }
            }

            // Drawing the mask last with DST_IN multiplies what is already on the canvas by the
            // mask's alpha, so the photo must be drawn before this line.
            mCanvas.drawBitmap(maskBitmap, 0, 0, paint);
            firstFrameView.setImageBitmap(masked);
        } catch (Exception e) {
            e.printStackTrace();
        }
        firstFrameView.invalidate();
        System.gc();
    }

    /**
     * Static entry that redraws the current letter with a given matrix, reading firstFrameView,
     * mainBitmap and the shared overlay fields; those statics are assigned in onCreate, so it
     * works only after an instance has been created.
     */
    public static void redrawWithMatrix(Matrix matrixInImageView) {
        TextActivity.drawMaskedBitmap(firstFrameView,mainBitmap,matrixInImageView, AppConstants.overlayBitmap1, CollageFlags.effectEnabled, AppConstants.overlayBitmap12);
    }
    /**
     * Same DST_IN compositing as updateDisplay but without the cover scaling: the matrix is
     * applied exactly as given, and a null photo with no effect leaves a transparent result.
     */
    public static void drawMaskedBitmap(ImageView targetImageView, Bitmap maskBitmap, Matrix matrixInImageView, Bitmap overlayBitmap1, boolean effectEnabled, Bitmap overlayBitmap12) {
        Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap); // Create a canvas to draw on.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));

        if (effectEnabled) {
            canvas.drawBitmap(overlayBitmap12, matrixInImageView, null); // Draw the adjusted bitmap.
        } else {
            if (overlayBitmap1 != null) {
                canvas.drawBitmap(overlayBitmap1, matrixInImageView, null); // Draw the bitmap without applying filters.
            }
        }

        // Mask the drawn content with the mask bitmap.
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null); // Reset the paint to default mode.

        // Update the ImageView with the resulting bitmap.
        targetImageView.setImageBitmap(resultBitmap);
        targetImageView.invalidate();
        System.gc();
    }

    /**
     * Opens the picker with request code 1, the code onActivityResult checks; the three extras are
     * passed as fixed values.
     */
    private void startImagePicker() {
        Intent i = new Intent(getApplicationContext(),DeletedImageActivity.class);
        i.putExtra("blur", false);
        i.putExtra(AppConstants.pipPrefix, false);
        i.putExtra("from", 0);
        startActivityForResult(i, 1);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Hides the loading dialog when the screen goes to the background.
        if (loadingDialog != null&&loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int i = -1;
        // -1 is Activity.RESULT_OK; any other result or request code leaves the view unchanged.
        if (resultCode == i && requestCode == 1) {
            // A new photo turns off the effect and resets the matrix, and needsReload makes
            // updateDisplay scale the picture in overlayBitmap1 to cover the letter.
            needsReload = true;
            CollageFlags.effectEnabled = false;
            touchListener.getMatrix().reset();
            updateDisplay(mainBitmap, firstFrameView, touchListener.getMatrix(), AppConstants.overlayBitmap1, AppConstants.overlayBitmap12, CollageFlags.effectEnabled);
        }
    }
    /**
     * Returns the ad icon as a Bitmap, or null when the ad has no icon or the icon has no
     * drawable; the drawable is cast to BitmapDrawable.
     */
    private Bitmap getAdIconBitmap(UnifiedNativeAd nativeAd) {
        Drawable drawable = null;
        try {
            NativeAd.Image image = nativeAd.getIcon();
            if (image == null) {
                return null;
            }
            drawable = image.getDrawable();
            if (drawable == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }
    /**
     * Binds each asset of the loaded ad to its view in the inflated layout and hides views whose
     * asset is missing; setNativeAd is called last, after every asset view is registered.
     */
    private void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);

            adView.setMediaView(mediaView);
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

            if (unifiedNativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
            }

            if (unifiedNativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }

            if (unifiedNativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (unifiedNativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            adView.findViewById(R.id.close_ad_popup).setVisibility(View.VISIBLE);
            // Closing the ad restores the editor and starts loading a fresh ad, so the popup
            // button returns once that ad arrives.
            adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupAdPlaceholder.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                    totalLayout.setVisibility(View.VISIBLE);
                    adShowing = false;
                    loadNativeAd();
                }
            });

            // Lets images placed inside the MediaView keep their aspect ratio.
            mediaView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            adView.setNativeAd(unifiedNativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Build bitmaps for all 21 effects and cache them
    private void buildEffectBitmaps(Bitmap source) {
        // Each of the 21 effects is applied to the thumbnail and copied onto a new bitmap with a
        // 2-pixel white outline over the source bounds; list order is effect number minus one.
        for (int i = 0; i < 21; i++) {
            Bitmap effectBitmap = BitmapFilters.applyEffect(i + 1, source);
            Bitmap bitmap = Bitmap.createBitmap(effectBitmap.getWidth(), effectBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(effectBitmap, 0, 0, null);
            canvas.drawRect(0, 0, source.getWidth(), source.getHeight(), paint);
            effectBitmaps.add(bitmap);
        }
    }

    /**
     * Requests one native ad with the id from resources; when it arrives the previous ad is
     * destroyed and the popup button is shown, and when loading fails another request starts at
     * once.
     */
    private void loadNativeAd() {
        try {
            String string = getString(R.string.photo_native_id);
            AdLoader.Builder builder = new AdLoader.Builder(this, string);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    if (TextActivity.this.nativeAd != null) {
                        TextActivity.this.nativeAd.destroy();
                    }
                    TextActivity.this.nativeAd = nativeAd;

                    Bitmap icon = getAdIconBitmap(nativeAd);
                    // With an icon the button shows it with a pulsing scale animation and hint
                    // text; without one it falls back to R.drawable.ad, which is cast to
                    // AnimationDrawable and started, so that resource must stay an animation-list.
                    if (icon != null) {
                        popupImageView.setImageBitmap(icon);
                        adHintText.setVisibility(View.VISIBLE);
                        popupButton.startAnimation(popupAnim);
                    } else {
                        popupImageView.setImageResource(R.drawable.ad);
                        popupButton.clearAnimation();
                        adHintText.setVisibility(View.GONE);
                        ((AnimationDrawable) popupImageView.getDrawable()).start();
                    }

                    popupButton.setVisibility(View.VISIBLE);
                    popupButton.setEnabled(true);
                }
            });

            // Ad video starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadNativeAd();
                }
            }).build();
            AdRequest request = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
            adLoader.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view into a new bitmap of its current size; returns null for a null view or when
     * the bitmap cannot be created, such as a zero size before layout, and logs the error.
     */
    public Bitmap captureView(View view) {
        Bitmap mBitmap = null;
        if (view != null) {
            try {
                mBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mBitmap);
                view.draw(c);
            } catch (Exception e) {
                Log.d("ScreenShotActivity",
                        "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return mBitmap;
    }

    /**
     * Finds the smallest box holding every pixel with non-zero alpha by checking each pixel with
     * getPixel, then cuts it out. Bounds are inclusive, so opaque pixels at x 10 through 19 give a
     * width of 19 - 10 + 1 = 10.
     */
    Bitmap cropToContent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        int smallX = imgWidth;
        int largeX = -1;
        int smallY = imgHeight;
        int largeY = -1;

        for (int y = 0; y < imgHeight; ++y) {
            for (int x = 0; x < imgWidth; ++x) {
                // Bits 24 to 31 of the color int are the alpha channel.
                if (((bmp.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < smallX)
                        smallX = x;
                    if (x > largeX)
                        largeX = x;
                    if (y < smallY)
                        smallY = y;
                    if (y > largeY)
                        largeY = y;
                }
            }
        }

        // No actual pixel found. We will return null in this case.
        if (largeX < smallX || largeY < smallY)
            return null;

        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1,
                largeY - smallY + 1);
    }


    /**
     * Finds the ad popup views, keeps the ad container hidden, wires the popup button and starts
     * the first ad load; only missing resources are caught here.
     */
    private void setupPopupAd() {
        try {

            popupButton = findViewById(R.id.popupButton);
            popupAdPlaceholder = findViewById(R.id.popup_adplaceholder);
            totalLayout = findViewById(R.id.totalLayout);
            adContainer = findViewById(R.id.layoutContainer);
            popupAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
            popupImageView = findViewById(R.id.popUpImageView);
            adHintText = findViewById(R.id.ad_hint);
             adContainer.setVisibility(View.INVISIBLE);
             totalLayout.setVisibility(View.VISIBLE);
             // A click swaps the editor layout for the ad container, stops the pulse and hides the
             // button until the next ad loads, then inflates ad_unified and fills it with the
             // latest loaded ad.
             popupButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!adShowing) {
                            popupAnim.cancel();
                            popupAnim.reset();
                            popupButton.clearAnimation();
                            popupButton.setVisibility(View.GONE);
                            popupButton.setEnabled(false);
                            adContainer.setVisibility(View.VISIBLE);
                            totalLayout.setVisibility(View.GONE);
                            adShowing = true;
                            if (adContainer.getVisibility() != View.VISIBLE) {
                                totalLayout.setVisibility(View.VISIBLE);
                            } else {
                                View adView = TextActivity.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                                UnifiedNativeAdView nativeAdView = adView.findViewById(R.id.ad);
                                populateAdView(nativeAd, nativeAdView);

                                popupAdPlaceholder.removeAllViews();
                                popupAdPlaceholder.addView(adView);
                                popupAdPlaceholder.invalidate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The pulse repeats until the button is clicked.
            popupAnim.setRepeatCount(Animation.INFINITE);
            loadNativeAd();
            } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the pages into one row or column. The canvas is sized from the first page times
     * charsPerPage and each page advances by the first page's size; since every page was scaled to
     * 300 by 300, three pages side by side give a 900 by 300 bitmap.
     */
    private Bitmap combineBitmaps(ArrayList<Bitmap> pages, boolean isHorizontal) {
        Bitmap combinedBitmap;
        Canvas currentCanvas;
        Paint paint = new Paint();
        int index = 0;
        if (isHorizontal) {
            combinedBitmap = Bitmap.createBitmap(pages.get(0).getWidth() * charsPerPage, pages.get(0).getHeight(), Bitmap.Config.ARGB_8888);
            currentCanvas = new Canvas(combinedBitmap);
            int xPosition = 0;
            while (true) {
                int pageIndex = index;
                if (pageIndex >= pages.size()) {
                    break;
                }
                currentCanvas.drawBitmap(pages.get(pageIndex), xPosition, 0.0f, paint);
                xPosition += pages.get(0).getWidth();
                index = pageIndex + 1;
            }
        } else {
            combinedBitmap = Bitmap.createBitmap(pages.get(0).getWidth(), pages.get(0).getHeight() * charsPerPage, Bitmap.Config.ARGB_8888);
            currentCanvas = new Canvas(combinedBitmap);
            int yPosition = 0;
            while (true) {
                int pageIndex = index;
                if (pageIndex >= pages.size()) {
                    break;
                }
                currentCanvas.drawBitmap(pages.get(pageIndex), 0.0f, yPosition, paint);
                yPosition += pages.get(0).getHeight();
                index = pageIndex + 1;
            }
        }
        return combinedBitmap;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open ad, then the effects panel, and only from the home panel
        // leaves the screen.
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            popupAdPlaceholder.removeAllViews();
            adContainer.setVisibility(View.GONE);
            adShowing = false;
            totalLayout.setVisibility(View.VISIBLE);
            // Closing the overlay requests a new ad, as the ad's own close button does.
            loadNativeAd();
            return;
        }
        if (page == PageState.EFFECTSPAGE) {
            effectsView.startAnimation(slideDownAnim);
            effectsView.setVisibility(View.INVISIBLE);
            effectsVisible = false;
            page = PageState.HOMEPAGE;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The other route to the picker: after the user grants the storage request, onGranted
        // opens it.
        PermissionHelper.handleRequestResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onGranted() {
                startImagePicker();
            }

            @Override
            public void onPermissionGranted(PermissionHelper.PermissionType permissionType) {
                // No specific action needed here
            }
        });
    }
}
