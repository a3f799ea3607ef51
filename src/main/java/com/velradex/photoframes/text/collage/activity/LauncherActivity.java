/*
 * Runs the home screen of a photo editing app. Each feature button records a PageType, and that
 * stored value later decides which dialog, permission request or activity comes next. Most feature
 * buttons post a delayed message to the handler. Share, rate, more apps and the text dialog's OK
 * and Cancel instead start the shared button animation and act when it ends. Picture features go
 * through a fullscreen camera-or-gallery dialog showing a preloaded or freshly loaded native ad,
 * and a permission grant is routed back by pendingAction and pageType. A row of three promoted
 * apps is filled from a script file on external storage or from built-in entries.
 */
package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.DrawablePair;
import com.velradex.photoframes.text.collage.LabeledIndex;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.adapter.IconTextAdapter;
import com.velradex.photoframes.text.collage.admanager.AdManager;
import com.velradex.photoframes.text.collage.adutils.AdPolicy;
import com.velradex.photoframes.text.collage.ads.InterstitialHelper;
import com.velradex.photoframes.text.collage.crop.CropImage;
import com.velradex.photoframes.text.collage.exitpage_new.ExitActivity;
import com.velradex.photoframes.text.collage.exitpage_new.PromoLoader;
import com.velradex.photoframes.text.collage.exitpage_new.u.ExitPageCallback;
import com.velradex.photoframes.text.collage.exitpage_new.t.ExitPageItem;
import com.velradex.photoframes.text.collage.multi_imagepicker.DeletedImageActivity;
import com.velradex.photoframes.text.collage.multi_imagepicker.PhotoPickerActivity;
import com.velradex.photoframes.text.collage.nativead.AdHolder;
import com.velradex.photoframes.text.collage.permission.PermissionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the text dialog's orientation spinner through OnItemSelectedListener and to its style
 * grid through OnItemClickListener; both are registered with this activity during onCreate.
 */
public class LauncherActivity extends Activity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    private CardView okCard, cancelCard;
    private EditText editText;
    private TextView titleView1, titleView2, titleView3;
    private ImageView imageView1, imageView2, imageView3;
    /**
     * The four dialogs are kept in fields so later steps, such as openCropActivity and
     * openDeletedImages, can dismiss whichever of them is still showing.
     */
    private Dialog startDialog, pipDialog, galleryDialog, collageDialog;
    /**
     * buttonAnim is shared by several buttons and carries one listener that acts on pageType when
     * the animation ends; the two slide animations are reused by the pip and collage dialogs.
     */
    private Animation buttonAnim, slideOutAnim, slideInAnim;

    /**
     * True until the grid's first global layout, which highlights item 0 once and then clears this
     * flag so later layouts leave the highlight alone.
     */
    private boolean firstLayout = true;

    /**
     * Set from the orientation spinner: position 0 (HORIZONTAL) gives true and position 1
     * (VERTICAL) gives false; sent to TextActivity as the text style extra.
     */
    private boolean horizontalOrientation = true;
    /**
     * selectedIndex is the highlighted grid cell and selectedStyle the style sent to TextActivity;
     * both follow the clicked position and both return to 0 when the text dialog is dismissed.
     * pendingAction is 3 after the camera button, 4 after the gallery button, and 0 otherwise.
     * maxChars caps the typed text at 10 characters.
     */
    private int textLength, selectedIndex, pendingAction, selectedStyle = 0, maxChars = 10;
    /**
     * Upper-cased copy of the typed text, refreshed on every edit and sent to TextActivity.
     */
    private String textUpper;

    private GridView gridView;

    /**
     * The last feature chosen. It is read later by the handler, by the animation listener, by
     * permission results and when building extras for the crop and gallery screens, so it must be
     * set before those steps run.
     */
    private PageType pageType = PageType.HOMEPAGE;

    /**
     * Last native ad holder handed to a dialog; each dialog overwrites it before rendering.
     */
    private AdHolder nativeAdHolder;

    /**
     * Ad most recently delivered to loadNativeAd; the previous one is destroyed when a new one
     * arrives, and onDestroy destroys whichever is left.
     */
    private UnifiedNativeAd unifiedNativeAd;
    /**
     * Loader started by startPromoFetch when a network connection is present.
     */
    PromoLoader promoLoader;


    /**
     * Source of preloaded native ads for the pip, edit and collage dialogs; assigned in onCreate.
     */
    AdManager adRepository;

    /**
     * Besides the feature screens, OKPAGE and CANCELPAGE mark the text dialog's buttons, and
     * MOREPAGE, RATEPAGE and SHAREPAGE mark actions run when buttonAnim ends.
     */
    private enum PageType {
        OKPAGE,
        CANCELPAGE,
        HOMEPAGE,
        PIPPAGE,
        PIPSHAPES,
        ERASEPAGE,
        EDITPAGE,
        PAINTPAGE,
        CREATIONPAGE,
        MOREPAGE,
        RATEPAGE,
        SHAREPAGE,
        COLLAGEPAGE,
        STARTPAGE,
        FREECOLLAGE
    }


    /**
     * Shows an interstitial through InterstitialHelper and hands it the start of CreationsActivity
     * as the runnable to run; the third argument is passed as given.
     */
    private void openCreations() {
        InterstitialHelper.show(this,
                () -> startActivity(new Intent(getApplicationContext(), CreationsActivity.class)), 3);
    }

    /**
     * Builds and shows the fullscreen camera-or-gallery dialog used by the edit, erase, pip and
     * pip shapes features. The caller sets pageType first, because the option chosen here later
     * reads it to pick extras. A non-null adHolder is rendered at once; otherwise a new native ad
     * with nativeId is loaded when AdPolicy allows ads.
     */
    private void showGalleryDialog(AdHolder adHolder, String nativeId) {

        Animation slideInRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim_right_in);
        Animation slideInLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim_left_in);

        // Theme_Black gives a full-window dialog; the transparent background set further down lets
        // the layout show through.
        galleryDialog = new Dialog(this, android.R.style.Theme_Black);
        galleryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = factory.inflate(R.layout.gallery_dialog, null);
        galleryDialog.setContentView(dialogView);

        if (galleryDialog.getWindow() != null)
            galleryDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The loading label appears only when ads may be shown in the placeholder.
        if (AdPolicy.isAdAllowed(LauncherActivity.this)) {
            TextView loadingTextView = dialogView.findViewById(R.id.loadingTextView);
            loadingTextView.setVisibility(View.VISIBLE);
        }
        // Stored in the shared field; a null holder means no preloaded ad is ready for this
        // dialog.
        nativeAdHolder = adHolder;
        FrameLayout frameLayout = dialogView.findViewById(R.id.popup_adplaceholder);

        if (nativeAdHolder != null) {
            View adContainer = getLayoutInflater().inflate(R.layout.ad_unified, null);
            UnifiedNativeAdView adView = adContainer.findViewById(R.id.ad);
            populateNativeAd(nativeAdHolder.getNativeAd(), adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adContainer);
            frameLayout.invalidate();
        } else if (AdPolicy.isAdAllowed(getApplicationContext())) {
            loadNativeAd(frameLayout, nativeId);
        }

        AppCompatImageView cameraButton = dialogView.findViewById(R.id.camera);
        AppCompatImageView galleryButton = dialogView.findViewById(R.id.gallery);

        LinearLayout cameraLayout = dialogView.findViewById(R.id.camera_lay);
        LinearLayout galleryLayout = dialogView.findViewById(R.id.gallery_lay);

        cameraLayout.setVisibility(View.VISIBLE);
        cameraLayout.startAnimation(slideInRight);

        galleryLayout.setVisibility(View.VISIBLE);
        galleryLayout.startAnimation(slideInLeft);

        // The click listeners below are attached after show(); both run on the main thread, so no
        // tap is handled before this method returns.
        if (galleryDialog != null && !galleryDialog.isShowing())
            galleryDialog.show();

        // pendingAction 3 tells onRequestPermissionsResult to open the camera once storage
        // permission is granted.
        cameraButton.setOnClickListener(v -> {
            pendingAction = 3;
            PermissionHelper.requestStoragePermission(this, new LauncherExitCallback(this));
        });

        // pendingAction 4 makes a later grant call openDeletedImages, which opens the picker for a
        // gallery image.
        galleryButton.setOnClickListener(v -> {
            pendingAction = 4;
            PermissionHelper.requestStoragePermission(this, new LauncherResumeCallback(this));
        });

        galleryDialog.setCancelable(true);
        if (galleryDialog.getWindow() != null) {
            galleryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            galleryDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Starts the multi-image picker with from set to 10; any exception during the start is printed
     * and no picker appears.
     */
    private void openPhotoPicker() {
        try {
            Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
            intent.putExtra("from", 10);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery picker with one boolean extra naming the feature taken from pageType, for
     * example pip_shapes for PIPSHAPES; other page types add no extra. The gallery and pip dialogs
     * are dismissed 200 ms after the start, so they stay up while the new activity opens.
     */
    final void openDeletedImages() {
        Intent intent = new Intent(getApplicationContext(), DeletedImageActivity.class);
        if (pageType == PageType.PIPPAGE) {
            intent.putExtra("pip", true);
        } else if (pageType == PageType.PIPSHAPES) {
            intent.putExtra("pip_shapes", true);
        } else if (pageType == PageType.EDITPAGE) {
            intent.putExtra("edit_photo", true);
        } else if (pageType == PageType.PAINTPAGE) {
            intent.putExtra("paint", true);
        } else if (pageType == PageType.ERASEPAGE) {
            intent.putExtra("erase", true);
        }
        startActivity(intent);

        // runOnUiThread runs the block on the main thread, where the inner Handler is created, so
        // the delayed dismissal also runs there.
        runOnUiThread(() -> new Handler().postDelayed(() -> {
            if (galleryDialog != null && galleryDialog.isShowing()) galleryDialog.dismiss();
            if (pipDialog != null && pipDialog.isShowing()) pipDialog.dismiss();
        }, 200L));
    }

    /**
     * Passes the typed text, its length, the chosen grid style and the orientation to
     * TextActivity, behind an interstitial shown by InterstitialHelper.
     */
    private void openTextEditor() {
        // The start dialog is closed 100 ms later rather than at once.
        runOnUiThread(() -> new Handler().postDelayed(() -> {
            if (startDialog != null && startDialog.isShowing()) startDialog.dismiss();
        }, 100L));

        // The extras are filled before editText is cleared below, so the clear only resets the
        // dialog for next time; clearing fires the text watcher, which sets textLength to 0 and
        // textUpper to an empty string.
        Intent intent = new Intent(getApplicationContext(), TextActivity.class);
        intent.putExtra(AppConstants.textCountKey, textLength);
        intent.putExtra(AppConstants.textTypeKey, selectedStyle);
        intent.putExtra(AppConstants.textKey, textUpper);
        intent.putExtra(AppConstants.textStyleKey, horizontalOrientation);
        InterstitialHelper.show(this, () -> startActivity(intent), 0);
        editText.setText("");
    }

    /**
     * Shows the dialog that chooses between pip and pip shapes. Each choice sets pageType and
     * opens the gallery dialog with the pip ad, so one ad source serves both.
     */
    private void showPipDialog() {

        pipDialog = new Dialog(this);
        pipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = factory.inflate(R.layout.pip_dialog, null);

        if (AdPolicy.isAdAllowed(this)) {
            TextView txt = dialogView.findViewById(R.id.loadingTextView);
            txt.setVisibility(View.VISIBLE);
        }

        // Takes the preloaded pip ad; when none is ready and ads are allowed, one is loaded below
        // with the pip native id.
        nativeAdHolder = adRepository.getPipAd();
        FrameLayout frameLayout = dialogView.findViewById(R.id.popup_adplaceholder);

        if (nativeAdHolder != null) {
            View adContainer = getLayoutInflater().inflate(R.layout.ad_unified, null);
            UnifiedNativeAdView adView = adContainer.findViewById(R.id.ad);
            populateNativeAd(nativeAdHolder.getNativeAd(), adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adContainer);
            frameLayout.invalidate();
        } else if (AdPolicy.isAdAllowed(getApplicationContext())) {
            loadNativeAd(frameLayout, getString(R.string.pip_photo_native_id));
        }

        pipDialog.setContentView(dialogView);

        if (pipDialog.getWindow() != null) {
            pipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pipDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            pipDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            pipDialog.getWindow().setGravity(Gravity.CENTER);
            pipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        pipDialog.setCancelable(true);

        if (pipDialog != null && !pipDialog.isShowing()) pipDialog.show();

        AppCompatImageView pipView = dialogView.findViewById(R.id.pip_image);
        AppCompatImageView shapesView = dialogView.findViewById(R.id.shapes_image);

        LinearLayout pipLayout = dialogView.findViewById(R.id.pip_layout);
        LinearLayout rotateFlipLayout = dialogView.findViewById(R.id.shapes_layout);

        // Both layouts reuse the slide animations loaded in onCreate, so this dialog relies on
        // onCreate having finished its setup.
        pipLayout.setVisibility(View.VISIBLE);
        pipLayout.startAnimation(slideInAnim);

        rotateFlipLayout.setVisibility(View.VISIBLE);
        rotateFlipLayout.startAnimation(slideOutAnim);

        pipView.setOnClickListener(v -> {
            pageType = PageType.PIPPAGE;
            showGalleryDialog(adRepository.getPipAd(), getString(R.string.pip_photo_native_id));
        });

        shapesView.setOnClickListener(v -> {
            pageType = PageType.PIPSHAPES;
            showGalleryDialog(adRepository.getPipAd(), getString(R.string.pip_photo_native_id));
        });
    }

    /**
     * Wires the three promoted-app icons and titles, starts a 1700 ms pulse on each icon and then
     * fills promoItems. Each icon opens the play link of its matching entry, and a tap does
     * nothing while the list is too short; for example the third icon needs at least three items.
     * When storage permission is still needed, the list is filled by loadPromoList alone, without
     * a network fetch.
     */
    private void setupPromoViews() {
        Animation heartBeat = AnimationUtils.loadAnimation(LauncherActivity.this, R.anim.exit_anim);
        heartBeat.setDuration(1700);

        titleView1 = findViewById(R.id.app_title_4);
        titleView2 = findViewById(R.id.app_title_5);
        titleView3 = findViewById(R.id.app_title_6);

        imageView1 = findViewById(R.id.app_image_4);
        imageView1.setOnClickListener(v -> {
            if (promoItems.size() > 0) {
                Uri intentUri = Uri.parse(promoItems.get(0).getPlayLink());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(intentUri);
                startActivity(intent);
            }
        });

        imageView2 = findViewById(R.id.app_image_5);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promoItems.size() > 1) {
                    Uri intentUri = Uri.parse(promoItems.get(1).getPlayLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(intentUri);
                    startActivity(intent);
                }
            }
        });

        imageView3 = findViewById(R.id.app_image_6);
        imageView3.setOnClickListener(v -> {
            if (promoItems.size() > 2) {
                Uri intentUri = Uri.parse(promoItems.get(2).getPlayLink());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(intentUri);
                startActivity(intent);
            }
        });

        // One Animation object drives all three icons, so they pulse in step.
        imageView1.startAnimation(heartBeat);
        imageView2.startAnimation(heartBeat);
        imageView3.startAnimation(heartBeat);

        if (!PermissionHelper.needsStoragePermission(this)) {
            checkNetworkAndLoad();
        } else {
            loadPromoList();
        }
    }


    /**
     * Static, so the flag set by the promo callback outlives this activity instance; onAccept is
     * the only place in this class that sets it.
     */
    static boolean adsLoaded = false;

    public static boolean isAdsLoaded() {
        return adsLoaded;
    }

    /**
     * Reports a connection only when an active network exists and is connected;
     * getActiveNetworkInfo returns null when there is no network.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Gives promo callbacks a final reference to the enclosing activity through the activity
     * field.
     */
    abstract class PromoCallback implements ExitPageCallback {
        final LauncherActivity activity = LauncherActivity.this;
    }

    /**
     * Starts PromoLoader with a callback: onAccept marks adsLoaded, and onDecline posts a
     * LauncherSearchTask 500 ms later on the main thread.
     */
    private void startPromoFetch() {
        ExitPageCallback mCallback = new PromoCallback() {
            @Override
            public void onAccept() {
                adsLoaded = true;
            }

            @Override
            public void onDecline() {
                // Inside this lambda, this is the anonymous PromoCallback, not the activity, so
                // LauncherSearchTask receives the callback and can reach the activity through its
                // activity field.
                runOnUiThread(() -> new Handler().postDelayed(new LauncherSearchTask(this), 500));
            }
        };

        promoLoader = new PromoLoader(getApplicationContext(), mCallback);
        promoLoader.start();
    }

    /**
     * Last script text read by loadPromoList.
     */
    String promoJson;

    /**
     * Rebuilds promoItems from the script file, or from three built-in entries when the script is
     * empty or missing, then refreshes the promo views. The file is read on the calling thread.
     */
    private void loadPromoList() {
        promoItems.clear();

        try {
            promoJson = readPromoScript();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // readPromoScript returns an empty string for a missing file, so that case takes the
        // built-in branch.
        if (promoJson == null || promoJson.length() <= 0) {

            // No script available: fall back to the built-in entries
            for (int i = 0; i < 3; i++) {

                ExitPageItem promoItem = new ExitPageItem();
                // Uses entries 6, 7 and 8 of the PromoLoader arrays, so those arrays need at least
                // nine elements.
                promoItem.setPlayLink(PromoLoader.playLinks[i + 6]);
                promoItem.setAppName(PromoLoader.appNames[i + 6]);
                promoItems.add(promoItem);

            }
        } else {
            // A malformed script yields a shorter or empty list; with fewer than three items
            // updatePromoViews leaves the views as they were.
            ArrayList<ExitPageItem> promoList = parsePromoJson(promoJson);
            promoItems.addAll(promoList);
        }

        updatePromoViews();
    }

    /**
     * Thin wrapper that hands the captured photo path to openCropActivity.
     */
    private void startCrop(String savePath) {
        openCropActivity(savePath);
    }

    /**
     * A started fetch runs on its own, while loadPromoList runs right away in both cases, so the
     * views first show whatever script is already on disk.
     */
    private void checkNetworkAndLoad() {
        if (isNetworkConnected(getApplicationContext())) startPromoFetch();
        loadPromoList();
    }

    /**
     * Binds the native ad's fields to the child views of the ad_unified layout and registers the
     * ad with its view. The headline is always set; body, call to action, icon and star rating are
     * hidden when the ad has no value for them. Any exception is printed and leaves the view
     * partly bound.
     */
    private void populateNativeAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {

        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

            if (ad.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(ad.getBody());
            }

            if (ad.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
            }

            if (ad.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (ad.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // The media view adds its image as a child later; making such an ImageView adjust its
            // bounds keeps the image's aspect ratio.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) ((ImageView) child).setAdjustViewBounds(true);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            // setNativeAd comes after every asset view is assigned, so the library receives the
            // finished view.
            adView.setNativeAd(ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one unified native ad for adId and, when it arrives, renders it into frameLayout in
     * place of the placeholder's contents. Video starts muted. A load failure calls this method
     * again with the same placeholder and id.
     */
    private void loadNativeAd(FrameLayout frameLayout, String adId) {

        try {

            AdLoader.Builder builder = new AdLoader.Builder(this, adId);

            builder.forUnifiedNativeAd(unifiedNativeAd -> {

                // Only one loaded ad is held at a time: the previous one is destroyed before the
                // field is replaced.
                if (this.unifiedNativeAd != null) this.unifiedNativeAd.destroy();

                this.unifiedNativeAd = unifiedNativeAd;
                View adContainer = getLayoutInflater().inflate(R.layout.ad_unified, null);
                UnifiedNativeAdView adView = adContainer.findViewById(R.id.ad);
                populateNativeAd(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adContainer);
                frameLayout.invalidate();
            });

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadNativeAd(frameLayout, adId);
                }
            }).build();

            // The request registers the test device id taken from resources.
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON keys read from each entry of the main_ads array.
     */
    String appNameKey = "app_name", playLinkKey = "app_play_store_link", iconLinkKey = "app_icon_link",
            versionKey = "version_number", localIconPathKey = "local_path_for_app_icon";

    /**
     * Parses a script of the form {"main_ads": [ {...}, ... ]} into ExitPageItem objects.
     * app_name, app_icon_link, app_play_store_link and version_number are required; a missing one
     * throws JSONException, which ends the whole loop and returns the items parsed so far.
     * local_path_for_app_icon is optional and caught per entry. Text that is not JSON returns an
     * empty list.
     */
    final ArrayList<ExitPageItem> parsePromoJson(String myJson) {

        JSONObject mainJson, promoJson;
        JSONArray promoArray;

        ArrayList<ExitPageItem> promoList = new ArrayList<>();

        try {
            mainJson = new JSONObject(myJson);
            if (mainJson != JSONObject.NULL) {

                // getJSONArray throws JSONException when main_ads is missing or is not an array,
                // so that case returns an empty list.
                promoArray = mainJson.getJSONArray("main_ads");

                if (promoArray != null) {

                    int count = promoArray.length();

                    if (count > 0) {

                        for (int i = 0; i < promoArray.length(); i++) {

                            promoJson = promoArray.getJSONObject(i);

                            if (promoJson != JSONObject.NULL) {
                                ExitPageItem promoItem = new ExitPageItem();

                                promoItem.setAppName(promoJson.getString(appNameKey));

                                promoItem.setIconLink(promoJson.getString(iconLinkKey));

                                // Separate try, so a missing local icon path only skips that field
                                // and keeps the entry.
                                try {
                                    String localPath = promoJson.getString(localIconPathKey);
                                    if (localPath != null) promoItem.setLocalIconPath(localPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                promoItem.setPlayLink(promoJson.getString(playLinkKey));

                                // getInt also accepts a numeric string and throws for other
                                // values.
                                promoItem.setVersion(promoJson.getInt(versionKey));
                                promoList.add(promoItem);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return promoList;
    }

    /**
     * Closes any open pip, gallery or collage dialog and starts CropImage on savePath. The tell
     * extra encodes the feature: 2 for edit, 3 for pip, 4 for pip shapes and 5 for erase; other
     * page types send none. The aspect is the screen size with 70 dp taken off the height.
     */
    private void openCropActivity(String savePath) {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (pipDialog != null && pipDialog.isShowing())
            pipDialog.dismiss();
        if (galleryDialog != null && galleryDialog.isShowing())
            galleryDialog.dismiss();
        if (collageDialog != null && collageDialog.isShowing())
            collageDialog.dismiss();

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("save_path", savePath);
        intent.putExtra("from_main", false);
        if (pageType == PageType.EDITPAGE)
            intent.putExtra("tell", 2);
        else if (pageType == PageType.PIPPAGE)
            intent.putExtra("tell", 3);
        else if (pageType == PageType.PIPSHAPES)
            intent.putExtra("tell", 4);
        else if (pageType == PageType.ERASEPAGE)
            intent.putExtra("tell", 5);

        intent.putExtra("scale", true);
        // Example: a 1080 x 1920 screen at density 2.625 gives aspectX 1080 and aspectY 1920 − 183
        // = 1737, since 70 dp truncates from 183.75 to 183.
        intent.putExtra("aspectX", dm.widthPixels);
        intent.putExtra("aspectY", dm.heightPixels - dpToPx(70));
        startActivity(intent);
    }

    /**
     * Needs at least three promoItems and returns early otherwise. Titles are always updated,
     * while an icon changes only when its item has a local icon path, so items without one keep
     * the previous image.
     */
    final void updatePromoViews() {

        // Shows the titles and local icons of the three promoted apps.
        if (promoItems.size() < 3) {
            return;
        }


        titleView1.setText(promoItems.get(0).getAppName());

        titleView2.setText(promoItems.get(1).getAppName());

        titleView3.setText(promoItems.get(2).getAppName());


        ExitPageItem item = promoItems.get(0);

        if (item.getLocalIconPath() != null) {

            Uri imageUri = Uri.parse(item.getLocalIconPath());
            imageView1.setImageURI(imageUri);

        }


        ExitPageItem item2 = promoItems.get(1);

        if (item2.getLocalIconPath() != null) {

            Uri imageUri = Uri.parse(item2.getLocalIconPath());
            imageView2.setImageURI(imageUri);

        }

        ExitPageItem item3 = promoItems.get(2);

        if (item3.getLocalIconPath() != null) {

            Uri imageUri = Uri.parse(item3.getLocalIconPath());
            imageView3.setImageURI(imageUri);

        }


    }

    /**
     * Starts the system camera with request code 1 only when the device reports a camera; without
     * one nothing happens. The photo target is temp_photo.jpg in the source file folder under the
     * creations folder on external storage.
     */
    final void openCamera() {
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            try {
                File captureFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.creationsFolder + "/source file");
                // mkdirs runs on the folder before the file name is appended, so the folder exists
                // for the camera to write into.
                captureFile.mkdirs();
                captureFile = new File(captureFile, "temp_photo.jpg");
                // Above API 22 the target is shared through FileProvider with the authority from
                // R.string.provider; older versions use a plain file Uri.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(this, getString(R.string.provider), captureFile) : Uri.fromFile(captureFile));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If building the output Uri throws, the intent is still started, only without
            // EXTRA_OUTPUT.
            startActivityForResult(cameraIntent, 1);
        }
    }


    /**
     * Shows the collage type dialog: the frames option opens MainActivity_Tabs on tab 0 and the
     * masks option on tab 1, and either one closes the dialog 200 ms after the start. Its ad comes
     * from the collage slot of AdManager, or is loaded with the collage native id when none is
     * ready and ads are allowed.
     */
    private void showCollageDialog() {

        collageDialog = new Dialog(this);
        collageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = factory.inflate(R.layout.collage_dialog, null);
        collageDialog.setContentView(dialogView);

        if (AdPolicy.isAdAllowed(this)) {
            TextView loadingTextView = dialogView.findViewById(R.id.loadingTextView);
            loadingTextView.setVisibility(View.VISIBLE);
        }

        nativeAdHolder = adRepository.getCollageAd();
        FrameLayout frameLayout = dialogView.findViewById(R.id.popup_adplaceholder);

        if (nativeAdHolder != null) {
            View adContainer = getLayoutInflater().inflate(R.layout.ad_unified, null);
            UnifiedNativeAdView adView = adContainer.findViewById(R.id.ad);
            populateNativeAd(nativeAdHolder.getNativeAd(), adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adContainer);
            frameLayout.invalidate();
        } else if (AdPolicy.isAdAllowed(getApplicationContext())) {
            loadNativeAd(frameLayout, getString(R.string.collage_native_id));
        }

        if (collageDialog.getWindow() != null) {
            collageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            collageDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            collageDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            collageDialog.getWindow().setGravity(Gravity.CENTER);
            collageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        collageDialog.setCancelable(true);

        if (collageDialog != null && !collageDialog.isShowing()) collageDialog.show();

        AppCompatImageView frameImageView = dialogView.findViewById(R.id.collage_frames);

        AppCompatImageView maskImageView = dialogView.findViewById(R.id.collage_masks);

        LinearLayout frameCollageLayout = dialogView.findViewById(R.id.collage_frame_layout);

        LinearLayout maskCollageLayout = dialogView.findViewById(R.id.collage_mask_layout);

        frameCollageLayout.setVisibility(View.VISIBLE);
        frameCollageLayout.startAnimation(slideInAnim);

        maskCollageLayout.setVisibility(View.VISIBLE);
        maskCollageLayout.startAnimation(slideOutAnim);


        frameImageView.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), MainActivity_Tabs.class);
            intent.putExtra("TABSS_new", 0);
            startActivity(intent);

            runOnUiThread(() -> new Handler().postDelayed(() -> {
                if (collageDialog != null && collageDialog.isShowing()) collageDialog.dismiss();
            }, 200L));
        });


        maskImageView.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), MainActivity_Tabs.class);
            intent.putExtra("TABSS_new", 1);
            startActivity(intent);

            runOnUiThread(() -> new Handler().postDelayed(() -> {
                if (collageDialog != null && collageDialog.isShowing()) collageDialog.dismiss();
            }, 200L));

        });

    }

    /**
     * Any result for request 40, the exit page, finishes this activity. For request 1 with
     * RESULT_OK, the captured temp_photo.jpg in the source file folder is located and sent to
     * cropping; any other result code marks this activity's own result as cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        File file;

        // Request 40 is the exit page
        if (requestCode == 40) {
            finish();
            return;
        }

        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == 1) {
                file = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.creationsFolder + "/source file/");
                File[] files = file.listFiles();
                // A missing or unreadable folder holds no capture to crop.
                if (files == null) return;
                // Scans the folder by name so the crop receives the file the camera wrote.
                for (File f : files)
                    if (f.getName().equals("temp_photo.jpg")) {
                        file = f;
                        break;
                    }
                this.startCrop(file.getAbsolutePath());
            }
        } else setResult(android.app.Activity.RESULT_CANCELED);
    }

    /**
     * Back opens ExitActivity instead of closing; onActivityResult finishes this activity when
     * that screen returns under request 40.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ExitActivity.class);
        startActivityForResult(intent, 40);
    }

    /**
     * Runs on the main thread. Every message uses what 4, which is ignored, so dispatch depends on
     * pageType at delivery time, 300 ms after the click. A second click inside that window changes
     * pageType, and both pending messages then act on the newer value. Features that read files
     * ask for storage permission first and continue in the granted callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (pageType) {
                case HOMEPAGE:
                    break;
                case STARTPAGE:
                    // startDialog is built once in onCreate and only shown here.
                    startDialog.show();
                    break;
                case CREATIONPAGE:
                    PermissionHelper.requestStoragePermission(LauncherActivity.this, new PermissionHelper.PermissionGrantedCallback() {
                        @Override
                        public void onProceed() {
                            openCreations();
                        }
                    });

                    break;
                case EDITPAGE:
                    showGalleryDialog(adRepository.getEditAd(), getString(R.string.photo_native_id));
                    break;
                case FREECOLLAGE:


                    PermissionHelper.requestStoragePermission(LauncherActivity.this, new PermissionHelper.PermissionGrantedCallback() {
                        @Override
                        public void onProceed() {
                            openPhotoPicker();
                        }
                    });


                    break;
                case COLLAGEPAGE:


                    showCollageDialog();


                    break;
                // Erase uses the pip ad and pip native id rather than the edit ones.
                case ERASEPAGE:
                    showGalleryDialog(adRepository.getPipAd(), getString(R.string.pip_photo_native_id));
                    break;
            }
        }
    };

    /**
     * Path of the promo script read by readPromoScript; built once when the activity object is
     * created.
     */
    String adsScriptPath = Environment.getExternalStorageDirectory() + "/.Visu/scripts/vs_mainAds.txt";

    /**
     * Promoted apps for the three promo slots; indexes 0, 1 and 2 map to the first, second and
     * third icon and title.
     */
    ArrayList<ExitPageItem> promoItems = new ArrayList<>();

    /**
     * Sets up the fullscreen window, the helpers, the text dialog and every home button listener,
     * then the promo views. Window features are requested before setContentView, as the platform
     * requires. All view setup sits in one try, so an exception skips every later step and leaves
     * the remaining buttons without listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        InterstitialHelper.initialize(this);
        PermissionHelper.initialize(this, getString(R.string.app_name));

        setContentView(R.layout.launcher_layout1);
        try {

            // An AdManager is constructed here before getInstance is read below.
            new AdManager(getApplicationContext());

            View mText = findViewById(R.id.text);
            View mPip = findViewById(R.id.pip);
            View mCollage = findViewById(R.id.collage);
            View mEdit = findViewById(R.id.edit_photo);
            View mCreations = findViewById(R.id.creations);
            View mShare = findViewById(R.id.share);
            View mMoreApps = findViewById(R.id.more_apps);
            View mRate = findViewById(R.id.rate_us);
            View mFreeCollage = findViewById(R.id.free_collage);

            View mErase = findViewById(R.id.erase);

            adRepository = AdManager.getInstance();

            buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
            slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim_right_in);
            slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim_left_in);

            startDialog = new Dialog(this);
            startDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mDialogView = factory.inflate(R.layout.text_dialog1, null);
            startDialog.setContentView(mDialogView);
            if (startDialog.getWindow() != null) {
                startDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                startDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                startDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
                startDialog.getWindow().setGravity(Gravity.CENTER);
                startDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Transparent)));
            }
            startDialog.setCancelable(true);
            // On dismiss, clears the highlight from the chosen cell, resets selectedIndex and
            // selectedStyle to 0 and highlights cell 0 again; the clearing step is skipped when
            // cell 0 was already the chosen one.
            startDialog.setOnDismissListener(dialog -> {
                if (selectedIndex != 0)
                    gridView.getChildAt(selectedIndex).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.Transparent));
                selectedIndex = 0;
                selectedStyle = 0;
                gridView.getChildAt(selectedIndex).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.DarkGray));
            });
            editText = mDialogView.findViewById(R.id.edit_text);
            editText.requestFocus();
            okCard = mDialogView.findViewById(R.id.ok);
            cancelCard = mDialogView.findViewById(R.id.cancel);
            Spinner spinner = mDialogView.findViewById(R.id.spinner);
            ArrayList<LabeledIndex> labeledIndices = new ArrayList<>();
            // Order matters: onItemSelected treats position 0 as horizontal.
            labeledIndices.add(new LabeledIndex("HORIZONTAL", R.drawable.horizontal));
            labeledIndices.add(new LabeledIndex("VERTICAL", R.drawable.vertical));
            IconTextAdapter adapter = new IconTextAdapter(LauncherActivity.this, R.layout.spinner_layout1, R.id.txt, labeledIndices, R.color.black);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(this);
            ArrayList<DrawablePair> imageIdList = new ArrayList<>();

            // Four style pairs; the clicked grid position becomes selectedStyle, so the values 0
            // to 3 are what TextActivity receives.
            imageIdList.add(new DrawablePair(R.drawable.a1, R.drawable.b1));
            imageIdList.add(new DrawablePair(R.drawable.a2, R.drawable.b2));
            imageIdList.add(new DrawablePair(R.drawable.a3, R.drawable.b3));
            imageIdList.add(new DrawablePair(R.drawable.a4, R.drawable.b4));
            gridView = mDialogView.findViewById(R.id.my_grid);
            gridView.setAdapter(new ImagePairAdapter(this, imageIdList));
            gridView.setOnItemClickListener(this);
            // The grid has no children until it is laid out, so the first highlight waits for a
            // layout pass.
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                    () -> {
                        if (firstLayout) {
                            selectedIndex = 0;
                            gridView.getChildAt(selectedIndex).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.DarkGray));
                            firstLayout = false;
                        }
                    });

            // The filter strips non-letters before the watcher sees the text, so the watcher only
            // counts letters.
            editText.setFilters(new InputFilter[]{createTextFilter()});
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Upper-cases every edit; for example typing "abc" stores "ABC".
                    textUpper = s.toString().toUpperCase();

                    // The length check runs only while the field has focus. Typing an 11th letter
                    // after "abcdefghij" gives 11 > 10, so the text is cut back to "abcdefghij",
                    // the cursor moves to the end and a toast appears. setText runs this watcher
                    // again, which now sees 10 characters and stops.
                    if (editText.isFocused()) {
                        if (editText.getText().toString().trim().length() > maxChars) {
                            editText.setText(s.toString().substring(0, maxChars));
                            editText.setSelection(editText.getText().length());
                            Toast.makeText(getApplicationContext(), "Maximum number of characters reached.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // onTextChanged runs first and stores only the count of changed characters;
                    // this line replaces it with the full length, which is the value
                    // openTextEditor sends.
                    textLength = editText.getText().toString().length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textLength = count;
                }
            });

            // Both cards only mark pageType and start buttonAnim; the real work runs in
            // onAnimationEnd.
            okCard.setOnClickListener(v -> {
                pageType = PageType.OKPAGE;
                okCard.startAnimation(buttonAnim);
            });

            cancelCard.setOnClickListener(v -> {
                pageType = PageType.CANCELPAGE;
                cancelCard.startAnimation(buttonAnim);
            });

            buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // Runs for every view that plays buttonAnim and chooses its action by pageType, so
                // pageType must be set before the animation starts.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (pageType == PageType.OKPAGE) {
                        // OK with an empty field shows a prompt instead of opening the editor.
                        if (textLength == 0)
                            Toast.makeText(getApplicationContext(), "Please Enter Some Text", Toast.LENGTH_SHORT).show();
                        else
                            openTextEditor();
                    } else if (pageType == PageType.CANCELPAGE) {
                        editText.setText("");
                        startDialog.dismiss();
                    } else if (pageType == PageType.MOREPAGE) {
                        try {
                            Uri intentUri = Uri.parse(getString(R.string.more_apps));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(intentUri);
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(LauncherActivity.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (pageType == PageType.RATEPAGE) {
                        // Rate first tries the store app through a market Uri; when no activity
                        // handles it, it falls back to the app URL from resources, and if that
                        // also has no handler a no-app-found toast appears.
                        try {
                            Uri intentUri = Uri.parse("market://details?id=com.example.photoframes.text.collage");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(intentUri);
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            try {
                                Uri intentUri = Uri.parse(getString(R.string.app_url));
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(intentUri);
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex1) {
                                ex1.printStackTrace();
                                Toast.makeText(LauncherActivity.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (pageType == PageType.SHAREPAGE) {
                        // Share sends a plain-text message made of the prefix followed by the app
                        // URL, through a chooser titled with the activity title.
                        String shareBody = getString(R.string.share_text_prefix);
                        String appUrl = getString(R.string.app_url);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + appUrl);
                        LauncherActivity.this.startActivity(Intent.createChooser(sharingIntent, getTitle()));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Creations, collage, free collage, edit, erase and text only record pageType here;
            // the handler acts 300 ms later.
            mCreations.setOnClickListener(v -> {
                pageType = PageType.CREATIONPAGE;
                handler.sendEmptyMessageDelayed(4, 300L);
            });

            mMoreApps.setOnClickListener(v -> {
                pageType = PageType.MOREPAGE;
                mMoreApps.startAnimation(buttonAnim);
            });

            mRate.setOnClickListener(v -> {
                pageType = PageType.RATEPAGE;
                mRate.startAnimation(buttonAnim);
            });

            mShare.setOnClickListener(v -> {
                pageType = PageType.SHAREPAGE;
                mShare.startAnimation(buttonAnim);
            });

            mText.setOnClickListener(v -> {
                pageType = PageType.STARTPAGE;
                handler.sendEmptyMessageDelayed(4, 300L);
            });

            // Pip opens its dialog at once, without the handler delay and without changing
            // pageType; the dialog's own options set it.
            mPip.setOnClickListener(v -> showPipDialog());

            mCollage.setOnClickListener(v -> {
                pageType = PageType.COLLAGEPAGE;
                handler.sendEmptyMessageDelayed(4, 300L);
            });

            mFreeCollage.setOnClickListener(v -> {
                pageType = PageType.FREECOLLAGE;
                handler.sendEmptyMessageDelayed(4, 300L);
            });

            mEdit.setOnClickListener(v -> {
                pageType = PageType.EDITPAGE;
                handler.sendEmptyMessageDelayed(4, 300L);
            });

            mErase.setOnClickListener(v -> {
                pageType = PageType.ERASEPAGE;
                handler.sendEmptyMessageDelayed(4, 300L);
            });

            setupPromoViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels with the system density and truncates, so 70 dp at density 2.625 gives
     * 183.
     */
    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Releases the interstitial helper and destroys the held native ad; any exception during
     * teardown is printed.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            InterstitialHelper.release();
            if (unifiedNativeAd != null) unifiedNativeAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the highlight from the old cell to the clicked one and records the position as both
     * the highlighted cell and the chosen style.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        gridView.getChildAt(selectedIndex).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.Transparent));
        selectedIndex = position;
        gridView.getChildAt(selectedIndex).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.DarkGray));
        selectedStyle = position;
    }

    /**
     * Position 0 is HORIZONTAL in the spinner list built in onCreate.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        horizontalOrientation = position == 0;
    }

    /**
     * Passes the result to PermissionHelper. A WRITE grant reloads promos. A general grant resumes
     * the step that asked, first by pendingAction (3 camera, 4 gallery picker) and then by
     * pageType, and reloads promos too. pendingAction is reset once the helper returns, so a later
     * grant is decided by pageType unless a button sets it again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.handleRequestResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionGranted(PermissionHelper.PermissionType permission) {
                if (permission == PermissionHelper.PermissionType.WRITE) {
                    checkNetworkAndLoad();
                }
            }

            @Override
            public void onGranted() {
                if (pendingAction == 3) {
                    openCamera();
                } else if (pendingAction == 4) {
                    openDeletedImages();
                } else if (pageType == PageType.CREATIONPAGE) {
                    openCreations();
                } else if (pageType == PageType.EDITPAGE) {
                    showGalleryDialog(adRepository.getEditAd(), getString(R.string.photo_native_id));
                } else if (pageType == PageType.FREECOLLAGE) {
                    openPhotoPicker();
                }
                checkNetworkAndLoad();
            }
        });
        pendingAction = 0;
    }

    // Reads the promoted-apps script from external storage, or returns an empty string if it is missing.
    public String readPromoScript() {
        // Lines are joined without their line breaks, so the script reaches the parser as a single
        // line.
        StringBuilder text = new StringBuilder();

        File adsScriptFile = new File(adsScriptPath);
        if (adsScriptFile.exists()) {
            BufferedReader br = null;

            try {
                br = new BufferedReader(new FileReader(adsScriptFile));
                String line;
                while ((line = br.readLine()) != null) text.append(line);
            } catch (IOException e) {
                e.printStackTrace();

                // On a read error any partial text is discarded and an empty string is returned,
                // which sends loadPromoList to the built-in entries.
                if (text.length() > 0) text.delete(0, text.length());
            } finally {
                // The reader is closed in finally, whether reading succeeded or not.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return text.toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Builds the input filter for the text dialog, which keeps only the ASCII letters a to z and A
     * to Z.
     */
    public InputFilter createTextFilter() {
        return new InputFilter() {

            // Tests one character at a time; digits, spaces, punctuation and accented letters
            // fail.
            private boolean isAllowedChar(char c) {
                String allowedChars = "[a-zA-Z]+"; // Allow only English characters

                Pattern pattern = Pattern.compile(allowedChars);
                Matcher matcher = pattern.matcher(String.valueOf(c));
                return matcher.matches();
            }

            // Returns null to accept the input unchanged when every character passes; otherwise it
            // returns only the letters. For example, pasting "ab1c" inserts "abc", and typing a
            // space inserts nothing.
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                StringBuilder filteredText = new StringBuilder(end - start);
                boolean valid = true;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isAllowedChar(c)) {
                        filteredText.append(c);
                    } else {
                        valid = false;
                    }
                }

                if (valid) {
                    return null; // Keep the entire input if all characters are valid
                } else if (source instanceof Spanned) {
                    SpannableString result = new SpannableString(filteredText);
                    TextUtils.copySpansFrom((Spanned) source, start, filteredText
                            .length(), null, result, 0);
                    return result;
                } else {
                    return filteredText;
                }
            }
        };
    }

    /**
     * Feeds the style grid: each cell shows the two drawables of one DrawablePair, loaded by
     * Glide.
     */
    public class ImagePairAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<DrawablePair> items;
        private final LayoutInflater inflater;

        ImagePairAdapter(Context context, ArrayList<DrawablePair> imageList) {
            this.items = imageList;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public DrawablePair getItem(int position) {
            return items.get(position);
        }

        /**
         * Every item returns id 0; the activity relies on the position instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Reuses a recycled cell's ViewHolder through its tag, so findViewById runs only when a
         * cell is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.spinner_layout, parent, false);
                holder.firstImage = convertView.findViewById(R.id.img);
                holder.secondImage = convertView.findViewById(R.id.img1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                Glide.with(context).load(items.get(position).getFirstImage()).into(holder.firstImage);
                Glide.with(context).load(items.get(position).getSecondImage()).into(holder.secondImage);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView firstImage;
            ImageView secondImage;
        }
    }
}
