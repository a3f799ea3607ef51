/*
 * Shows either one saved image or a swipeable set of saved creations. From there the user can
 * share it to a named app or through a chooser, use it as the live wallpaper's background, delete
 * it, or go back to the launcher. Each action button only stores a numeric code in pendingAction
 * and starts the shared buttonAnim. The action itself runs in that animation's end listener, which
 * builds a send intent for sharePath and switches on the code. Flings and deletions keep sharePath
 * pointing at the visible image, and sharePaths stays index-aligned with the flipper's children. A
 * native ad fills a placeholder, either from AdManager's cache or from a new load.
 */
package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velradex.photoframes.text.collage.AViewFlipper;
import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.CollageFlags;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.SunsetClock;
import com.velradex.photoframes.text.collage.TempFileUtils;
import com.velradex.photoframes.text.collage.ZoomableRelativeLayout;
import com.velradex.photoframes.text.collage.nativead.AdHolder;
import com.velradex.photoframes.text.collage.admanager.AdManager;
import com.velradex.photoframes.text.collage.adutils.AdPolicy;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class ShareActivityMain extends Activity {
    /**
     * Path of the image that share, wallpaper and delete act on. It starts from the "share_path"
     * extra, and flings and multi-image deletes replace it with the displayed item's entry in
     * sharePaths.
     */
    private String sharePath;


    private AppCompatImageView homeButton;


    private ImageView moreButton;


    public int selectedIndex;
    private boolean fromCollage;
    private boolean fromText;
    private boolean fromScrapBook;
    private boolean fromPipShapes;
    private Animation buttonAnim, wallAnim;
    /**
     * Code of the last tapped action, read and then reset to 0 when buttonAnim ends: 1 Facebook, 2
     * WhatsApp, 3 Twitter, 4 Instagram, 6 chooser, 7 show delete dialog, 8 home, 9 dismiss dialog,
     * 10 confirm delete. A second tap before the animation ends overwrites the first code.
     */
    private int pendingAction;


    private AViewFlipper imageFlipper;
    /**
     * One path per flipper child, in the same order, so the flipper's displayed index also indexes
     * this list. It is set only when opened from creations.
     */
    private ArrayList<String> sharePaths;
    /**
     * Ad loaded by this activity. It is destroyed when a newer one replaces it and in onDestroy.
     * The cached AdHolder ad is not destroyed here.
     */
    private UnifiedNativeAd currentAd;
    private Dialog deleteDialog;
    private GestureDetector gestureDetector;
    private ImageView instagramButton;
    private ImageView facebookButton;
    private ImageView whatsappButton;
    private ImageView twitterButton;
    private LinearLayout wallLayout;
    private AdHolder cachedAd;
    private FrameLayout adPlaceholder;

    /**
     * getPackageInfo throws when the package is absent, so any exception means not installed.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when the file no longer exists, which makes every buttonAnim action a no-op.
     * Above API 22 it returns a content URI from the FileProvider authority in R.string.provider,
     * because other apps are given read permission on that URI instead of a raw file path.
     */
    private Uri getShareUri() {
        File file = new File(sharePath);
        Uri uri = null;
        if (file.exists()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                uri = FileProvider.getUriForFile(ShareActivityMain.this, this.getString(R.string.provider), file);
            } else {
                uri = Uri.fromFile(file);
            }
        }
        return uri;
    }

    /**
     * Ties each asset view in the inflated ad_unified layout to the ad. Each optional asset (body,
     * call to action, icon, star rating) is hidden when the ad has no value for it and shown
     * otherwise, because a reused layout could still show an earlier state. setNativeAd comes
     * last, after all views are assigned. Any exception is printed and the ad stays unbound.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // When the media view adds an ImageView child, that child gets adjustViewBounds so the
            // image keeps its aspect ratio inside the slot.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        imageView.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            adView.setNativeAd(nativeAd);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad for adId. On success it replaces the contents of the given
     * placeholder. On any load failure it starts another request with the same ad unit, using the
     * adPlaceholder field, with no count or delay.
     */
    private void loadNativeAd(FrameLayout adPlaceholder, String adId) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(ShareActivityMain.this, adId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    // Destroys the earlier ad before replacing it, since only currentAd is tracked
                    // and destroyed in onDestroy.
                    if (ShareActivityMain.this.currentAd != null)
                        ShareActivityMain.this.currentAd.destroy();

                    ShareActivityMain.this.currentAd = unifiedNativeAd;
                    LayoutInflater inflater = getLayoutInflater();
                    View adLayout = inflater.inflate(R.layout.ad_unified, null);

                    UnifiedNativeAdView adView = adLayout.findViewById(R.id.ad);

                    populateAdView(unifiedNativeAd, adView);

                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adLayout);
                    adPlaceholder.invalidate();
                }
            });

            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadNativeAd(ShareActivityMain.this.adPlaceholder, adId);
                }

            }).build();

            // The request marks the device named by R.string.test_device as a test device.
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File.delete reports failure through its return value, which is ignored here, so a file that
     * cannot be deleted still counts as deleted to the callers.
     */
    public void deleteFileAtPath(String fileToDelete) {
        File file = new File(fileToDelete);
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * super runs first so buttons and other views still get every event. The return value is the
     * gesture detector's result, which is false when there is no detector (single-image mode).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return gestureDetector != null && gestureDetector.onTouchEvent(event);
    }

    /**
     * Everything after the window setup sits in one try block. An exception at any step is printed
     * and the remaining views and listeners stay unset, while the activity stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.share);

        try {
            LinearLayout nativeAdLayout = findViewById(R.id.nativeParent);
            // A cached ad from AdManager is shown first. A new load happens only when there is
            // none and AdPolicy allows ads; otherwise the whole ad container is hidden.
            cachedAd = AdManager.getInstance().getNativeAdHolder();
            adPlaceholder = findViewById(R.id.popup_adplaceholder);

            if (cachedAd != null) {
                LayoutInflater inflater = getLayoutInflater();
                View adLayout = inflater.inflate(R.layout.ad_unified, null);
                UnifiedNativeAdView adView = adLayout.findViewById(R.id.ad);
                populateAdView(cachedAd.getNativeAd(), adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adLayout);
                adPlaceholder.invalidate();
            } else if (AdPolicy.isAdAllowed(getApplicationContext())) {
                loadNativeAd(adPlaceholder, getString(R.string.share_native_id));
            } else {
                nativeAdLayout.setVisibility(View.GONE);
            }

            // getExtras() must be non-null here; if it is null, the outer catch ends setup.
            sharePath = getIntent().getExtras().getString("share_path");
            fromCollage = getIntent().getExtras().getBoolean("collage", false);
            fromScrapBook = getIntent().getExtras().getBoolean("scrap_book", false);
            fromText = getIntent().getExtras().getBoolean("text", false);
            // True when opened from the saved-creations list, which switches the screen into
            // swipeable multi-image mode with delete instead of wallpaper.
            boolean isFromCreations = getIntent().getExtras().getBoolean("isFromCreations");
            fromPipShapes = getIntent().getExtras().getBoolean("pip_shapes", false);

            wallAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
            homeButton = findViewById(R.id.home);
            wallLayout = findViewById(R.id.wall);
            facebookButton = findViewById(R.id.facebook);
            whatsappButton = findViewById(R.id.whatsapp);
            twitterButton = findViewById(R.id.twitter);
            instagramButton = findViewById(R.id.instagram);

            LinearLayout deleteButton = findViewById(R.id.delete);
            moreButton = findViewById(R.id.more);
            imageFlipper = findViewById(R.id.viewFlipper);

            ImageView imgGifs = findViewById(R.id.gif);

            File file = new File(sharePath);

            // Without a file on disk there is nothing to show or share, so the activity closes. A
            // missing gif view is handled the same way.
            if (!file.exists() || imgGifs == null) {
                Toast.makeText(getApplicationContext(), "File not created successfully." + "Please try to create agian.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            imgGifs.requestFocus();
            // Decodes the full-size file into the single-image view; in creations mode this view
            // is hidden below.
            imgGifs.setImageBitmap(BitmapFactory.decodeFile(sharePath));

            if (isFromCreations) {
                // "pos" picks the starting image. It must be a valid index into "share_path_list",
                // whose order sets the flipper's child order.
                int pos = getIntent().getExtras().getInt("pos");
                sharePaths = (ArrayList<String>) getIntent().getSerializableExtra("share_path_list");

                for (int i = 0; i < sharePaths.size(); i++) {
                    ImageView imageView = new ImageView(ShareActivityMain.this);
                    // Each creation gets its own ImageView with 50 px padding, and Glide loads it
                    // asynchronously.
                    imageView.setPadding(50, 50, 50, 50);
                    Glide.with(this).load(sharePaths.get(i)).into(imageView);
                    imageFlipper.addView(imageView);
                }

                if (imageFlipper != null) {
                    imageFlipper.setDisplayedChild(pos);

                }

                // pass evts to gestureDetector to detect if fling occurs
                FlingListener flingListener = new FlingListener();
                // The gesture detector exists only in creations mode, so flings switch images only
                // there.
                gestureDetector = new GestureDetector(ShareActivityMain.this,flingListener);
                imageFlipper.setInAnimation(ShareActivityMain.this, android.R.anim.fade_in);
                imageFlipper.setOutAnimation(ShareActivityMain.this, android.R.anim.fade_out);
            }

            // Creations mode shows the flipper and delete button and hides the wallpaper option.
            // Single-image mode does the reverse.
            if (isFromCreations) {
                imageFlipper.setVisibility(View.VISIBLE);
                imgGifs.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                wallLayout.setVisibility(View.GONE);
            } else {
                imageFlipper.setVisibility(View.GONE);
                imgGifs.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                wallLayout.setVisibility(View.VISIBLE);
            }

            // The delete confirmation dialog is built once and reused. Its yes and no buttons also
            // go through buttonAnim, with codes 10 and 9.
            deleteDialog = new Dialog(this);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            deleteDialog.setContentView(R.layout.delete_conformation_dialog);
            deleteDialog.findViewById(R.id.delete_yes_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.findViewById(R.id.delete_yes_button).startAnimation(buttonAnim);
                    pendingAction = 10;
                }
            });
            deleteDialog.findViewById(R.id.delete_no_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.findViewById(R.id.delete_no_button).startAnimation(buttonAnim);
                    pendingAction = 9;
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteButton.startAnimation(buttonAnim);
                    pendingAction = 7;
                }
            });
            // The click listeners above read buttonAnim only when tapped, so assigning it here is
            // early enough. All action buttons share this one Animation instance, which is why its
            // single end listener has to dispatch on pendingAction.
            buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facebookButton.startAnimation(buttonAnim);
                    pendingAction = 1;
                }
            });

            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    whatsappButton.startAnimation(buttonAnim);
                    pendingAction = 2;
                }
            });

            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    twitterButton.startAnimation(buttonAnim);
                    pendingAction = 3;
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreButton.startAnimation(buttonAnim);
                    pendingAction = 6;
                }
            });
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    instagramButton.startAnimation(buttonAnim);
                    pendingAction = 4;
                }
            });
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeButton.startAnimation(buttonAnim);
                    pendingAction = 8;
                }
            });

            // The wallpaper button uses its own animation so that finishing it never triggers the
            // share-action listener.
            wallLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wallLayout.startAnimation(wallAnim);
                }
            });
            wallAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                // Saves sharePath in default SharedPreferences under bgImagePrefKey. It then opens
                // the live wallpaper picker with SunsetClock preselected above API 15, or the
                // general live wallpaper chooser plus a custom centered toast on older versions.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (sharePath != null) {
                        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(ShareActivityMain.this).edit();
                        preferences.putString(AppConstants.bgImagePrefKey, sharePath);
                        preferences.apply();
                        Intent wallpaperIntent = new Intent();
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            wallpaperIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            wallpaperIntent.putExtra(
                                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                    new ComponentName(SunsetClock.class.getPackage().getName(),
                                            SunsetClock.class.getCanonicalName()));

                        } else {
                            wallpaperIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater
                                    .inflate(
                                            R.layout.my_toast,
                                            (ViewGroup) findViewById(R.id.custom_toast_layout));
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setView(layout);
                            toast.show();
                        }
                        startActivityForResult(wallpaperIntent, 0);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // The URI is built before the switch, so every code, including home and delete,
                // needs the current file to exist. The early returns for a null URI or a missing
                // target app skip the reset below, which leaves pendingAction at its old value
                // until the next tap overwrites it.
                @Override
                public void onAnimationEnd(Animation animation) {
                    Uri shareUri = getShareUri();

                    if (shareUri == null)
                        return;

                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    sharingIntent.setType("image/jpeg");
                    // Lets the receiving app read the content URI without holding storage
                    // permission.
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    switch (pendingAction) {
                        case 1:
                            // Perform facebook sharing
                            try {
                                // Each named-app case limits the intent to one package. If that
                                // app is absent, the user sees a toast and no activity starts.
                                if (isAppInstalled("com.facebook.katana")) {
                                    sharingIntent.setPackage("com.facebook.katana");
                                    startActivity(sharingIntent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Facebook is not installed on your phone", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            // Perform whatsapp sharing
                            try {
                                if (isAppInstalled("com.whatsapp")) {
                                    sharingIntent.setPackage("com.whatsapp");
                                    startActivity(sharingIntent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "WhatsApp is not installed on your phone", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            // Perform twitter sharing
                            try {
                                if (isAppInstalled("com.twitter.android")) {
                                    sharingIntent.setPackage("com.twitter.android");
                                    startActivity(sharingIntent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Twitter is not installed on your phone", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 4:
                            // Perform instagram sharing
                            try {
                                if (isAppInstalled("com.instagram.android")) {
                                    sharingIntent.setPackage("com.instagram.android");
                                    startActivity(sharingIntent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Instagram is not installed on your phone", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 6:
                            // Perform more sharing options
                            System.out.println("jjjjjjjjjjjj");
                            // Code 6 lets the user pick any app that accepts ACTION_SEND of
                            // image/jpeg.
                            startActivity(Intent.createChooser(sharingIntent, "Share using..."));
                            break;

                        case 7:
                            //delete button click
                            if (deleteDialog != null && !deleteDialog.isShowing()) {
                                deleteDialog.show();
                            }
                            break;

                        // Home resets the shared static editor state for whichever editor produced
                        // this image, so the next session starts from defaults. Then it brings the
                        // launcher back with CLEAR_TOP and SINGLE_TOP and finishes this activity.
                        // selectedIndex here is this activity's own field, not
                        // AppConstants.selectedIndex.
                        case 8:
                            if (fromCollage) {
                                AppConstants.selectedIndex = 0;
                                AppConstants.maxLayers = 10;
                                AppConstants.maxTexts = 10;
                                ZoomableRelativeLayout.cornerRadius = 15;
                                selectedIndex = -1;
                                CollageActivity.zoomScale = 1.0f;
                                AppConstants.defaultStyle = 1;
                                CollageFlags.slotFlag1 = false;
                                CollageFlags.slotFlag2 = false;
                                CollageFlags.slotFlag3 = false;
                                CollageFlags.slotFlag4 = false;
                                CollageFlags.slotFlag5 = false;
                                CollageFlags.slotFlag6 = false;
                            }

                            if (fromScrapBook) {

                                AppConstants.noSelection = -1;
                                selectedIndex = -1;

                                AppConstants.slotCount1 = 4;
                                AppConstants.slotCount2 = 4;
                                AppConstants.slotCount3 = 4;
                                AppConstants.slotCount4 = 4;
                                AppConstants.slotCount5 = 4;
                                AppConstants.slotCount6 = 4;
                                AppConstants.slotCount7 = 4;
                                AppConstants.slotCount8 = 4;
                                AppConstants.slotCount9 = 4;
                                AppConstants.slotCount10 = 4;
                            }

                            if (fromPipShapes) {
                                AppConstants.selectedPosition = 0;
                                AppConstants.defaultTextSize = 0;
                            }

                            if (fromText) {
                                AppConstants.currentTextIndex = 0;
                                AppConstants.selectedPosition = 0;
                            }

                            Intent homeIntent = new Intent(getApplicationContext(),
                                    LauncherActivity.class);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(homeIntent);
                            finish();
                            break;

                        case 9:
                            //delete no button click
                            if (deleteDialog != null && deleteDialog.isShowing()) {
                                deleteDialog.dismiss();
                            }
                            break;

                        case 10:
                            //delete yes button click
                            if (deleteDialog != null && deleteDialog.isShowing()) {
                                deleteDialog.dismiss();
                            }

                            // With more than one image, the displayed file is deleted and the
                            // flipper stays open. The media scanner is told about the path so
                            // gallery entries drop the removed file. The result carries only this
                            // path under "deleted_paths_list", and each later delete replaces it.
                            if (imageFlipper.getChildCount() > 1) {
                                deleteFileAtPath(sharePaths.get(imageFlipper.getDisplayedChild()));
                                MediaScannerConnection.scanFile(ShareActivityMain.this, new String[]{sharePaths.get(imageFlipper.getDisplayedChild())}, null, null);
                                Intent dataIntent = new Intent();
                                dataIntent.putExtra("deleted_paths_list", sharePaths.get(imageFlipper.getDisplayedChild()));
                                setResult(RESULT_OK, dataIntent);
                                // the flipper may move to another child once the view is removed
                                int removedIndex = imageFlipper.getDisplayedChild();
                                imageFlipper.removeViewAt(removedIndex);
                                sharePaths.remove(removedIndex);
                                sharePath = sharePaths.get(imageFlipper.getDisplayedChild());
                            } else {

                                // Deleting the last image reports it under "deleted_path" instead
                                // and closes the screen.
                                deleteFileAtPath(sharePaths.get(imageFlipper.getDisplayedChild()));
                                MediaScannerConnection.scanFile(ShareActivityMain.this, new String[]{sharePaths.get(imageFlipper.getDisplayedChild())}, null, null);
                                Intent dataIntent = new Intent();
                                dataIntent.putExtra("deleted_path", sharePaths.get(imageFlipper.getDisplayedChild()));
                                setResult(RESULT_OK, dataIntent);
                                imageFlipper.removeViewAt(imageFlipper.getDisplayedChild());
                                sharePaths.remove(imageFlipper.getDisplayedChild());
                                finish();
                            }

                            break;
                    }
                    pendingAction = 0;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currentAd may be null when the ad came from the cache or never loaded. An image whose path
     * contains "temp" is treated as a temporary file and removed when the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentAd != null) {
            currentAd.destroy();
        }
        if (sharePath.contains("temp")) {
            TempFileUtils.deleteFile(sharePath);
        }
    }

    /**
     * Turns horizontal flings into flipper steps and moves sharePath to the newly visible image,
     * so the share and delete actions act on what the user sees.
     */
    class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (imageFlipper == null) {
                // not ready for gestures yet
            } else if (e1.getX() > e2.getX()) {
                imageFlipper.showNext();
                sharePath = sharePaths.get(imageFlipper.getDisplayedChild());
            } else if (e1.getX() < e2.getX()) {
                imageFlipper.showPrevious();
                sharePath = sharePaths.get(imageFlipper.getDisplayedChild());
            }
            // SimpleOnGestureListener's onFling returns false, so the gesture is not reported as
            // consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }


}
