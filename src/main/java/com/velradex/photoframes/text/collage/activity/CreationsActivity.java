/*
 * Lists the .jpg and .jpeg images in the creations folder on external storage, newest name first,
 * in a two-column grid with a banner ad below. A tap opens ShareActivityMain, while a long press
 * enters selection mode, where taps toggle a tick and the delete button appears. Button presses
 * only record a code in pendingAction and start buttonAnim, and the shared animation listener runs
 * the matching action when the animation ends. Confirming delete removes the selected files, asks
 * the media scanner to rescan them, and rebuilds the grid through loadCreations, which also runs
 * on every onResume.
 */
package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class CreationsActivity extends Activity {
    /**
     * Holds absolute path Strings even though typed as Object; the adapter casts entries back to
     * String.
     */
    private ArrayList<Object> images;
    private CreationsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * True while the user is picking images to delete; it changes what a tap and the back key do.
     */
    private boolean selectionMode;
    /**
     * Paths ticked for deletion, kept free of duplicates by the contains checks before each add.
     */
    private ArrayList<String> selectedPaths;
    private Animation buttonAnim;
    private AppCompatImageView deleteButton;
    private Dialog deleteDialog;
    /**
     * Code of the last pressed button, read when buttonAnim ends: 1 back, 2 delete, 3 cancel, 4
     * confirm delete.
     */
    private int pendingAction;
    /**
     * The latest folder listing from loadCreations, or null when listFiles fails.
     */
    private File[] imageFiles;
    private View noImagesView;
    private AppCompatImageView backButton;
    private AdView adView;

    public CreationsActivity() {
        images = new ArrayList<>();
        selectedPaths = new ArrayList<>();
    }

    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Converts the screen width from pixels to dp for the adaptive banner, e.g. 1080 px at
        // density 2.75 gives 392 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    private void loadBannerAd() {
        try {
            // The request registers the device named by the test_device string resource as a test
            // device; any failure while building or loading is printed and leaves the banner
            // empty.
            AdRequest request = new AdRequest.Builder().addTestDevice(getString(R.string.test_device))
                    .build();
            adView.setAdSize(getAdSize());
            adView.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so its listeners read and change the activity's selectionMode, selectedPaths
     * and deleteButton directly.
     */
    private class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.CreationViewHolder> {
        private final ArrayList<Object> items;
        private final Context context;

        public CreationsAdapter(Context context, ArrayList<Object> list) {
            this.context = context;
            items = list;
        }

        @Override
        public CreationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new CreationViewHolder(LayoutInflater.from(context).inflate(R.layout.creations_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(CreationViewHolder creationViewHolder, final int position) {
            // Glide loads the image from the path String stored at this position.
            Glide.with(context).load(items.get(position)).into(creationViewHolder.image);
            // Numbers are 1-based for accessibility, e.g. position 0 is read as "Created image 1".
            creationViewHolder.image.setContentDescription("Created image " + (position + 1));
            // position is the one at bind time. Each selection change calls notifyItemChanged so the
            // row is rebound.
            creationViewHolder.image.setOnClickListener(view -> {
                // Outside selection mode a tap opens the share screen with the tapped index, its
                // path and the whole path list.
                if (!selectionMode) {
                    Intent intent = new Intent(context, ShareActivityMain.class);
                    intent.putExtra("isFromCreations", true);
                    intent.putExtra("pos", position);
                    intent.putExtra("share_path", (String) items.get(position));
                    intent.putExtra("share_path_list", items);
                    startActivity(intent);
                } else {
                    if (selectedPaths.contains(items.get(position))) {
                        selectedPaths.remove(items.get(position));
                        creationViewHolder.image.setContentDescription(position + 1 + " image unselected from deletion.");
                    } else {
                        selectedPaths.add((String) items.get(position));
                        creationViewHolder.image.setContentDescription(position + 1 + " image selected for delete.");
                    }
                    // Rebinding the row makes the tick match the new selection state.
                    notifyItemChanged(position);
                    // Unticking the last selected image ends selection mode and hides the delete
                    // button.
                    if (selectedPaths.size() == 0) {
                        selectionMode = false;
                        deleteButton.setVisibility(View.GONE);
                    }
                }
            });
            creationViewHolder.image.setOnLongClickListener(view -> {
                // A long press always enters selection mode and ticks this image, adding the path
                // only if it is not already there.
                selectionMode = true;
                if (!selectedPaths.contains(items.get(position))) {
                    selectedPaths.add((String) items.get(position));
                }
                notifyItemChanged(position);
                deleteButton.setVisibility(View.VISIBLE);
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            });
            // The tick is set on every bind, since recycled holders may still show the state of
            // another row.
            if (selectedPaths.contains(items.get(position))) {
                creationViewHolder.tickSymbol.setVisibility(View.VISIBLE);
            } else {
                creationViewHolder.tickSymbol.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CreationViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView image;

            AppCompatImageView tickSymbol;

            public CreationViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.creations_item_iv);
                tickSymbol = view.findViewById(R.id.tick_symbol);
                tickSymbol.setVisibility(View.GONE);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // The height is widthPixels / 2.2, e.g. 1080 px gives 490 px.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels / 2.2f));
                // Margins are 5 px on each side and not converted from dp.
                layoutParams.setMargins(5, 5, 5, 5);
                layoutParams.gravity = Gravity.CENTER;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Creates the folder if it is missing, then lists .jpg/.jpeg files. An empty result shows
     * noImagesView, and any other hides it.
     */
    private void loadCreations() {
        // The folder path is the external storage root plus AppConstants.creationsFolder.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.creationsFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        imageFiles = file.listFiles(new FilenameFilter() {
            public final boolean accept(File dir, String name) {
                return name.endsWith(".jpg") || name.endsWith(".jpeg");
            }
        });
        ArrayList<String> paths = new ArrayList<>();
        if (imageFiles != null && imageFiles.length != 0) {
            for (File imageFile : imageFiles) {
                paths.add(imageFile.getAbsolutePath());
            }
            noImagesView.setVisibility(View.GONE);
        } else {
            noImagesView.setVisibility(View.VISIBLE);
        }
        // Sorting then reversing gives descending name order, e.g. a.jpg, c.jpg, b.jpg becomes
        // c.jpg, b.jpg, a.jpg.
        Collections.sort(paths);
        Collections.reverse(paths);
        // The same images list is cleared and refilled so the new adapter and any click intents
        // see the current files.
        images.clear();
        images.addAll(paths);
        // A new adapter is attached on each call, so the grid is rebuilt from disk rather than
        // patched item by item.
        adapter = new CreationsAdapter(this, this.images);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Paths that no longer exist are skipped. A failed delete only shows a toast, and the loop
     * continues.
     */
    public void deleteFiles(ArrayList<String> paths) {
        for (String path : paths) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                Toast.makeText(this, "Failed to delete " + path, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back clears the selection and stays on the screen; only a second back
        // leaves.
        if (!selectionMode) {
            super.onBackPressed();
            return;
        }
        selectionMode = false;
        deleteButton.setVisibility(View.GONE);
        selectedPaths.clear();
        // Every row is rebound so all ticks disappear.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creations);

        // Any exception while setting up views, dialog, listeners or the ad is printed and leaves
        // the rest of the setup undone.
        try {
            deleteButton = findViewById(R.id.delete_button);
            backButton = findViewById(R.id.back_button);
            recyclerView = findViewById(R.id.CreationsRecyclerview);
            // The grid shows two columns, matching the half-width-based row height in
            // CreationViewHolder.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
            deleteDialog = new Dialog(this);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog window is full screen with a transparent background, so only its content
            // layout is drawn.
            deleteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            deleteDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            deleteDialog.setContentView(R.layout.delete_conformation_dialog);
            noImagesView = findViewById(R.id.no_images);
            // The back action waits for the press animation; onAnimationEnd then calls
            // onBackPressed.
            backButton.setOnClickListener(view -> {
                backButton.startAnimation(buttonAnim);
                pendingAction = 1;
            });
            loadCreations();
            // The visibility of noImagesView is set from the listing loadCreations just made, and
            // a non-empty folder is listed a second time.
            if (imageFiles == null || imageFiles.length == 0) {
                noImagesView.setVisibility(View.VISIBLE);
            }
            if (imageFiles != null && imageFiles.length > 0) {
                noImagesView.setVisibility(View.GONE);
                loadCreations();
            }
            deleteDialog.findViewById(R.id.delete_yes_button).setOnClickListener(view -> {
                deleteDialog.findViewById(R.id.delete_yes_button).startAnimation(buttonAnim);
                pendingAction = 4;
            });
            deleteDialog.findViewById(R.id.delete_no_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.findViewById(R.id.delete_no_button).startAnimation(buttonAnim);
                    pendingAction = 3;
                }
            });
            // Delete only records its code; the confirmation dialog opens when the press animation
            // ends.
            deleteButton.setOnClickListener(view -> {
                deleteButton.startAnimation(buttonAnim);
                pendingAction = 2;
            });
            // One listener serves every button because all of them share buttonAnim, so
            // pendingAction decides what runs.
            buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // Runs the action of the button whose press animation just finished.
                @Override
                public void onAnimationEnd(Animation animation) {
                    switch (pendingAction) {
                        case 2:
                            // Shows the dialog only if it is not already showing, so repeated
                            // presses do not stack it.
                            if (deleteDialog != null && !deleteDialog.isShowing()) {
                                deleteDialog.show();
                                return;
                            }
                            return;
                        case 3:
                            if (deleteDialog != null && deleteDialog.isShowing()) {
                                deleteDialog.dismiss();
                                return;
                            }
                            return;
                        case 1:
                            onBackPressed();
                            return;
                        case 4:
                            // Confirm dismisses the dialog first, then deletes every selected
                            // path.
                            if (deleteDialog != null && deleteDialog.isShowing()) {
                                deleteDialog.dismiss();
                            }
                            deleteFiles(selectedPaths);
                            // Each deleted path is passed to the media scanner so the system's
                            // media index picks up the removal.
                            for (String path : selectedPaths) {
                                MediaScannerConnection.scanFile(CreationsActivity.this, new String[]{path}, null, null);
                            }
                            // The selection is cleared after scanning, since the loop above still
                            // needs the paths.
                            selectedPaths.clear();
                            Toast.makeText(CreationsActivity.this, "Files Deleted successfully.", Toast.LENGTH_SHORT).show();
                            selectionMode = false;
                            deleteButton.setVisibility(View.GONE);
                            System.out.println("allfilessssssssss " + images.size());
                            // These checks use imageFiles from before the delete; loadCreations
                            // below re-lists the folder and sets noImagesView again from the new
                            // listing.
                            if (imageFiles == null || imageFiles.length == 0) {
                                noImagesView.setVisibility(View.VISIBLE);
                            }
                            if (imageFiles != null) {
                                if (imageFiles.length == 0) {
                                    noImagesView.setVisibility(View.VISIBLE);
                                } else {
                                    noImagesView.setVisibility(View.GONE);
                                }
                            }
                            loadCreations();
                            return;
                        default:
                            return;
                    }
                }
            });
            // The banner is created in code, given the banner_id ad unit, and placed in
            // ad_view_container before loading.
            FrameLayout frameLayout = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_id));
            frameLayout.addView(adView);
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-lists the folder each time the screen returns, so files added or removed elsewhere
        // show up.
        loadCreations();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity goes away so it stops its work.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
