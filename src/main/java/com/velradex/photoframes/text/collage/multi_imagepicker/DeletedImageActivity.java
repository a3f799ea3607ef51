/*
 * Lets the user pick a photo from the album and photo lists of a PhotoPickerFragment, then routes
 * it by mode flags read from the launching intent. For most modes a tapped photo is decoded into
 * one of six shared overlay bitmap slots in AppConstants, chosen by the "from" extra, turned
 * upright by its EXIF orientation, and passed to CropImage; with no mode set, the photo is loaded
 * and RESULT_OK is returned at once. A crop started for a result comes back as request 2, and when
 * fromMain is set its final_image_path is handed back to the caller. Request 1 inserts a newly
 * added photo at the helper's current path into the albums and the selection. A horizontal strip
 * shows the selected photos from the same list the picker adapter keeps.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.CollageFlags;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.crop.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class DeletedImageActivity extends AppCompatActivity {

    /**
     * Horizontal strip of the currently selected photos, built over the picker adapter's own
     * selection list.
     */
    public SelectedPhotosAdapter selectedAdapter;
    public RecyclerView selectedRecycler;
    /**
     * Reused for every load; setRotate replaces the previous rotation rather than adding to it, so
     * angles from earlier photos never accumulate.
     */
    Matrix rotationMatrix;
    DisplayMetrics displayMetrics;
    /**
     * Display size in pixels, read once in onCreate and sent to the crop screen as its aspect
     * ratio.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by cropSelected just before each crop launch and subtracted from the screen height to
     * get aspectY.
     */
    private int toolbarHeight;
    /**
     * This class only decrements it, once per photo removed from the strip.
     */
    int removedCount;

    private MenuItem doneMenuItem, cameraMenuItem;
    private BackStackFragment backFragment;
    private Button confirmButton;


    private PhotoFileHelper mediaHelper;
    /**
     * Default cap on selected photos; onCreate replaces it with the MAX_COUNT extra, which also
     * defaults to 5.
     */
    private int maxCount = 5;
    /**
     * The picker fragment's selection adapter; it owns the selection list and the index of the
     * album the grid shows.
     */
    private PhotoSelectionAdapter photoAdapter;
    private PhotoPickerFragment pickerFragment;
    boolean showCamera;
    /**
     * Decides how a photo from request 1 joins the selection; see the selection rule in
     * onActivityResult.
     */
    private boolean multiChoose = false;

    /**
     * Mode flags read from the intent extras in onCreate; several may be true at once, and each
     * branch that tests them uses its own fixed order, so the first true flag in that order wins.
     */
    boolean blur, collageGallery;
    private boolean pip, pipShapes, scrapbookGallery, fromMain, editPhoto, paint, erase;
    /**
     * Overlay slot index for loadBitmap, from the "from" extra; loadBitmap handles 0 to 5 and
     * loads nothing for any other value.
     */
    private int fromSource = 0;
    private Button doneButton;
    /**
     * Index of the album row last tapped; it starts at 0, so onCreate checks the first row.
     */
    private int selectedPosition;
    /**
     * List of albums; tapping a row changes which album the photo grid shows.
     */
    ListView gridView;

    /**
     * Decodes the image file at data into the AppConstants overlay slot picked by status, where 0
     * means overlayBitmap1 and 5 means overlayBitmap6. It recycles the slot's previous bitmap,
     * rotates the new one upright and clears the matching CollageFlags slot flag. Every exception
     * is caught and printed, so the caller is never told of a failed decode.
     */
    private void loadBitmap(final int status, final String data) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the image dimensions and allocates no pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(data, bounds);
            final int popWidth = bounds.outWidth;
            final int popHeight = bounds.outHeight;
            bounds.inJustDecodeBounds = false;
            // Picks a sample size that brings the longer side down to about 2000 pixels. For
            // 4500x3000, the integer division 4500/2000 = 2 gives 2250, which is still over 2000,
            // so the size is raised to 3 and the result is 1500.
            if (Math.max(popWidth, popHeight) > 2000) {
                bounds.inSampleSize = Math.max(popWidth, popHeight) / 2000;
                if (Math.max(popWidth, popHeight) / bounds.inSampleSize > 2000) {
                    bounds.inSampleSize++;
                }
            } else {
                bounds.inSampleSize = 1;
            }

            if (status == 0) {
                // The old bitmap is recycled before a new one is decoded so its memory is
                // released. In slot 0, a failed recycle also finishes the activity, and the
                // finally block nulls the field either way.
                if (AppConstants.overlayBitmap1 != null && !AppConstants.overlayBitmap1
                        .isRecycled()) {
                    try {
                        AppConstants.overlayBitmap1.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    } finally {
                        AppConstants.overlayBitmap1 = null;
                    }
                }
                // The second pass decodes the pixels using the sample size computed above.
                FileInputStream fis = new FileInputStream(data);
                AppConstants.overlayBitmap1 = android.graphics.BitmapFactory.decodeStream(
                        fis, null, bounds);
                fis.close();
                // The EXIF angle is applied by redrawing the decoded bitmap through rotationMatrix
                // with filtering; a 90 or 270 degree turn swaps its width and height.
                int reset = readExifRotation(data);
                rotationMatrix.setRotate(reset);
                // Slot 0 also stores the rotated result in overlayBitmap11, so both fields
                // reference the same bitmap.
                AppConstants.overlayBitmap11 = AppConstants.overlayBitmap1 = Bitmap.createBitmap(
                        AppConstants.overlayBitmap1, 0, 0, AppConstants.overlayBitmap1.getWidth(),
                        AppConstants.overlayBitmap1.getHeight(), rotationMatrix, true);
                CollageFlags.slotFlag1 = false;
            } else if (status == 1) {
                // Same steps as slot 0 for the second slot, except that a failed recycle is only
                // printed and the field is not nulled; the new decode overwrites it.
                if (AppConstants.overlayBitmap2 != null && !AppConstants.overlayBitmap2
                        .isRecycled()) {
                    try {
                        AppConstants.overlayBitmap2.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                FileInputStream fis = new FileInputStream(data);

                AppConstants.overlayBitmap2 = android.graphics.BitmapFactory.decodeStream(
                        fis, null, bounds);
                fis.close();
                int reset = readExifRotation(data);
                rotationMatrix.setRotate(reset);
                AppConstants.overlayBitmap2 = Bitmap.createBitmap(AppConstants.overlayBitmap2,
                        0, 0,
                        AppConstants.overlayBitmap2.getWidth(),
                        AppConstants.overlayBitmap2.getHeight(), rotationMatrix, true);
                CollageFlags.slotFlag2 = false;
            } else if (status == 2) {
                if (AppConstants.overlayBitmap3 != null && !AppConstants.overlayBitmap3
                        .isRecycled()) {
                    try {
                        AppConstants.overlayBitmap3.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                FileInputStream fis = new FileInputStream(data);

                AppConstants.overlayBitmap3 = android.graphics.BitmapFactory.decodeStream(
                        fis, null, bounds);
                fis.close();
                int reset = readExifRotation(data);
                rotationMatrix.setRotate(reset);
                AppConstants.overlayBitmap3 = Bitmap.createBitmap(
                        AppConstants.overlayBitmap3, 0, 0,
                        AppConstants.overlayBitmap3.getWidth(),
                        AppConstants.overlayBitmap3.getHeight(), rotationMatrix, true);
                CollageFlags.slotFlag3 = false;
            } else if (status == 3) {
                if (AppConstants.overlayBitmap4 != null && !AppConstants.overlayBitmap4
                        .isRecycled()) {
                    try {
                        AppConstants.overlayBitmap4.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                FileInputStream fis = new FileInputStream(data);

                AppConstants.overlayBitmap4 = android.graphics.BitmapFactory.decodeStream(
                        fis, null, bounds);
                fis.close();
                int reset = readExifRotation(data);
                rotationMatrix.setRotate(reset);
                AppConstants.overlayBitmap4 = Bitmap.createBitmap(
                        AppConstants.overlayBitmap4, 0, 0,
                        AppConstants.overlayBitmap4.getWidth(),
                        AppConstants.overlayBitmap4.getHeight(), rotationMatrix, true);
                CollageFlags.slotFlag4 = false;
            } else if (status == 4) {
                if (AppConstants.overlayBitmap5 != null && !AppConstants.overlayBitmap5
                        .isRecycled()) {
                    try {
                        AppConstants.overlayBitmap5.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                FileInputStream fis = new FileInputStream(data);

                AppConstants.overlayBitmap5 = android.graphics.BitmapFactory.decodeStream(
                        fis, null, bounds);
                fis.close();
                int reset = readExifRotation(data);
                rotationMatrix.setRotate(reset);
                AppConstants.overlayBitmap5 = Bitmap.createBitmap(
                        AppConstants.overlayBitmap5, 0, 0,
                        AppConstants.overlayBitmap5.getWidth(),
                        AppConstants.overlayBitmap5.getHeight(), rotationMatrix, true);
                CollageFlags.slotFlag5 = false;
            } else if (status == 5) {
                if (AppConstants.overlayBitmap6 != null && !AppConstants.overlayBitmap6
                        .isRecycled()) {
                    try {
                        AppConstants.overlayBitmap6.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                FileInputStream fis = new FileInputStream(data);

                AppConstants.overlayBitmap6 = android.graphics.BitmapFactory.decodeStream(
                        fis, null, bounds);
                fis.close();
                int reset = readExifRotation(data);
                rotationMatrix.setRotate(reset);
                AppConstants.overlayBitmap6 = Bitmap.createBitmap(
                        AppConstants.overlayBitmap6, 0, 0,
                        AppConstants.overlayBitmap6.getWidth(),
                        AppConstants.overlayBitmap6.getHeight(), rotationMatrix, true);
                CollageFlags.slotFlag6 = false;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar height must be computed before launchCrop, which subtracts it from the screen
     * height.
     */
    private void cropSelected(String data) {
        toolbarHeight = getToolbarHeight();
        launchCrop(data);
    }

    /**
     * Enables the shared done/confirm button only when at least one photo is selected, and formats
     * the selected string with the count and maxCount, for example 2 and 5.
     */
    @SuppressLint("StringFormatMatches")
    private void updateSelectionUi() {
        int selectedCount = photoAdapter.getSelectedCount();
        confirmButton.setEnabled(selectedCount > 0);
        doneButton.setText(getString(R.string.selected, selectedCount, maxCount));
    }

    /**
     * Opens CropImage for the file at data, passing the screen width and the usable height as the
     * aspect ratio and a mode code under "tell".
     */
    private void launchCrop(String data) {
        final Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("save_path", data);
        intent.putExtra("from_main", fromMain);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", screenWidth);
        // On a 1080x1920 screen at density 3.0 this is 1920 - 210 = 1710.
        intent.putExtra("aspectY", screenHeight - toolbarHeight);
        // The first true flag in this order sets tell to a value from 1 to 7. If none of them is
        // set, for example when only paint is true, no tell extra is added.
        if (blur)
            intent.putExtra("tell", 1);
        else if (editPhoto)
            intent.putExtra("tell", 2);
        else if (pip)
            intent.putExtra("tell", 3);
        else if (pipShapes)
            intent.putExtra("tell", 4);
        else if (erase)
            intent.putExtra("tell", 5);
        else if (collageGallery)
            intent.putExtra("tell", 6);
        else if (scrapbookGallery)
            intent.putExtra("tell", 7);

        // From the main screen, only the five modes whose result the request-2 branch forwards
        // start the crop for a result; with only editPhoto, erase or paint set, nothing is
        // started. Outside fromMain the crop is started without expecting a result.
        if (fromMain) {
            if (blur)
                startActivityForResult(intent, 2);
            else if (pip)
                startActivityForResult(intent, 2);
            else if (pipShapes)
                startActivityForResult(intent, 2);
            else if (collageGallery)
                startActivityForResult(intent, 2);
            else if (scrapbookGallery)
                startActivityForResult(intent, 2);
        } else {
            startActivity(intent);
        }
    }


    /**
     * Converts a fixed 70 dp to pixels using the system display density and truncates the result,
     * so density 2.75 gives 192.5, returned as 192.
     */
    public int getToolbarHeight() {
        float px = 70 * (Resources.getSystem().getDisplayMetrics().density);
        return (int) px;
    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF rotate tags. Any other orientation value, a
     * missing tag or a read error gives 0.
     */
    public int readExifRotation(String path) {
        int rotation = 0;
        try {
            File file = new File(path);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;

    }

    /**
     * Request 1 with RESULT_OK adds the photo at mediaHelper's current path; request 2 is the crop
     * started by launchCrop. Any other pairing of request and result code, including a cancelled
     * request 1, finishes this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Scan for the newly added photo
            mediaHelper.scanPhoto(null);
            // Album 0 is treated as the recent-photos album. While no albums are loaded, the new
            // photo is neither listed nor selected.
            List<PhotoAlbum> albums = photoAdapter.getAlbums();
            if (albums.size() > 0) {
                String photoPath = mediaHelper.getCurrentPhotoPath();
                PhotoAlbum recentPhotosAlbum = photoAdapter.getAlbums().get(0);
                // The photo id is the hash code of its path, so the same path always gets the same
                // id.
                PhotoItem newPhoto = new PhotoItem(photoPath.hashCode(), photoPath);
                recentPhotosAlbum.getPhotos().add(0,
                        newPhoto);

                recentPhotosAlbum.setCoverPath(photoPath);

                // The photo is also put at the front of the first album named like
                // Environment.DIRECTORY_PICTURES and becomes its cover; the loop stops at the
                // first match.
                for (PhotoAlbum album : photoAdapter.getAlbums()) {
                    if (album.getName().equals(Environment.DIRECTORY_PICTURES)) {
                        album.getPhotos().add(0,
                                newPhoto);
                        album.setCoverPath(photoPath);
                        break;
                    }
                }
                // With multiChoose set, or with maxCount above 1, the photo is added unless the
                // selection already holds maxCount, in which case a toast is shown. Without
                // multiChoose and with maxCount of 1 or less, the photo replaces the current
                // selection.
                if (multiChoose) {
                    if (photoAdapter.getSelectedCount() >= maxCount) {
                        Toast.makeText(getSelf(), getString(R.string.over_max_count_tips, maxCount),
                                Toast.LENGTH_LONG).show();
                    } else {
                        photoAdapter.addSelected(newPhoto);
                    }
                } else {
                    if (maxCount <= 1) {
                        photoAdapter.clearSelected();
                        photoAdapter.addSelected(newPhoto);
                    } else {
                        if (photoAdapter.getSelectedCount() >= maxCount) {
                            Toast.makeText(getSelf(), getString(R.string.over_max_count_tips, maxCount),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            photoAdapter.addSelected(newPhoto);
                        }
                    }
                }
                // Both adapters, the button and the album list are refreshed because the photo was
                // inserted into shared lists that all of them read.
                selectedAdapter.notifyDataSetChanged();

                updateSelectionUi();
                photoAdapter.notifyDataSetChanged();
                pickerFragment.getAlbumAdapter().notifyDataSetChanged();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            // The crop returns the path of its output under final_image_path.
            String finalImagePath = data.getExtras().getString("final_image_path");
            // From the main screen, each of the five modes that started the crop for a result
            // passes the path back as this activity's RESULT_OK and then closes.
            if (fromMain) {
                if (blur) {
                    Intent intent = new Intent();
                    intent.putExtra("final_image_path", finalImagePath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (pip) {
                    Intent intent = new Intent();
                    intent.putExtra("final_image_path", finalImagePath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (pipShapes) {
                    Intent intent = new Intent();
                    intent.putExtra("final_image_path", finalImagePath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                } else if (collageGallery) {
                    Intent intent = new Intent();
                    intent.putExtra("final_image_path", finalImagePath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                } else if (scrapbookGallery) {
                    Intent intent = new Intent();
                    intent.putExtra("final_image_path", finalImagePath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }
            } else {
                if (editPhoto) {
                    Intent intent = new Intent();
                    intent.putExtra("final_image_path", finalImagePath);
                    startActivity(intent);
                } else if (pip) {
                    Intent intent = new Intent();
                    intent.putExtra("final_image_path", finalImagePath);
                    startActivity(intent);
                } else if (pipShapes) {
                    Intent intent = new Intent();
                    intent.putExtra("final_image_path", finalImagePath);
                    startActivity(intent);

                } else if (erase) {
                    Intent intent = new Intent();
                    intent.putExtra("final_image_path", finalImagePath);
                    startActivity(intent);

                }
            }

        } else if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED) {
            // A cancelled crop cancels this picker as well, so the caller sees RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (backFragment != null && backFragment.isVisible()) {
            backFragment.whenBackStackEmpty(() -> {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                }
            });
            doneMenuItem.setVisible(false);
            cameraMenuItem.setVisible(showCamera);
        }

        // While the album list is hidden, Back only shows it again; otherwise the default Back
        // handling runs.
        if (gridView.getVisibility() == View.INVISIBLE) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the title and fullscreen window
        // settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SHOW_CAMERA defaults to true and MULTI_CHOOSE defaults to false when the extras are
        // absent.
        showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        multiChoose = getIntent().getBooleanExtra("MULTI_CHOOSE", false);
        setContentView(R.layout.deleted_photo_picker);
        // Makes sure the creations folder exists under external storage; mkdirs returns false when
        // the folder already exists, and that result is ignored.
        File creationFolder = new File(Environment.getExternalStorageDirectory(),
                AppConstants.creationsFolder);
        creationFolder.mkdirs();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editPhoto = extras.getBoolean("edit_photo", false);

        }
        if (extras != null) {
            paint = extras.getBoolean("paint", false);
        }
        if (extras != null) {
            erase = extras.getBoolean("erase", false);
        }
        if (extras != null) {
            blur = extras.getBoolean("blur", false);
        }
        if (extras != null) {
            collageGallery = extras.getBoolean("collagegallery", false);
        }
        if (extras != null) {
            scrapbookGallery = extras.getBoolean("scrapbookgallery", false);
        }

        // The "from" slot index is read only outside blur mode, so blur always loads into slot 0.
        if (!blur) {
            if (extras != null) {
                fromSource = extras.getInt("from", 0);
            }
        }

        if (extras != null) {
            pip = extras.getBoolean("pip", false);
        }

        if (extras != null) {
            pipShapes = extras.getBoolean("pip_shapes", false);
        }
        if (extras != null) {
            fromMain = extras.getBoolean("fromMain", false);
        }
        // The screen size is captured once here for the crop aspect ratio and is not refreshed
        // later.
        displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        rotationMatrix = new Matrix();
        gridView = findViewById(R.id.gridview);
        getSelf();
        mediaHelper = new PhotoFileHelper(this);
        maxCount = getIntent().getIntExtra("MAX_COUNT", 5);

        doneButton = findViewById(R.id.button);
        // The one button both shows the count and confirms the selection.
        confirmButton = doneButton;
        // The picker fragment comes from the layout inflated above, and its adapters are created
        // in its onCreateView, so this code relies on the fragment's view existing by this point.
        pickerFragment = (PhotoPickerFragment)
                getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
        // The first label uses the selectedone string with a count of 0; later updates use the
        // selected string.
        doneButton.setText(
                getString(R.string.selectedone, 0, maxCount));
        doneButton.setOnClickListener(v -> {

        });
        photoAdapter = pickerFragment.getSelectionAdapter();
        // On a tapped photo, the first true flag in this order picks the path. pip, pipShapes,
        // editPhoto, paint, erase and blur load the photo into slot fromSource and then open the
        // crop. scrapbookGallery and collageGallery go straight to the crop. With no mode set, the
        // photo is loaded and RESULT_OK is returned with no data.
        photoAdapter.setSelectionCallback((position, item, selectedCount, selectTimes) -> {

            if (pip) {
                loadBitmap(fromSource, item.getPath());
                cropSelected(item.getPath());
            } else if (pipShapes) {
                loadBitmap(fromSource, item.getPath());
                cropSelected(item.getPath());
            } else if (editPhoto) {
                loadBitmap(fromSource, item.getPath());
                cropSelected(item.getPath());
            } else if (paint) {
                loadBitmap(fromSource, item.getPath());
                cropSelected(item.getPath());
            } else if (erase) {
                loadBitmap(fromSource, item.getPath());
                cropSelected(item.getPath());
            } else if (blur) {
                loadBitmap(fromSource, item.getPath());
                cropSelected(item.getPath());
            } else if (scrapbookGallery) {
                cropSelected(item.getPath());
            } else if (collageGallery) {
                cropSelected(item.getPath());
            } else {
                loadBitmap(fromSource, item.getPath());
                setResult(Activity.RESULT_OK);
                finish();

            }
        });
        getSelf();

        // The strip adapter receives the picker adapter's own selection list, not a copy, so adds
        // and removes on either side are seen by both. clearSelected empties it in place, so this
        // reference stays valid.
        final List<SelectedItem> selectedItems = photoAdapter.getSelectedItems();
        selectedAdapter = new SelectedPhotosAdapter(this, selectedItems);
        selectedRecycler = findViewById(R.id.selected_photos);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        selectedRecycler.setLayoutManager(mLayoutManager);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedRecycler.setItemAnimator(new DefaultItemAnimator());
        selectedAdapter.setActivityCallback(new DeletedImageActivityCallback(this));
        // position indexes the shared selection list. The photo is marked unselected before it is
        // removed so that the grid redraws it as unselected.
        selectedAdapter.setOnItemRemoveListener((position, url) -> {
            SelectedItem selectedItem = photoAdapter.getSelectedItems().get(position);
            selectedItem.getItem().deselect();
            photoAdapter.getSelectedItems().remove(position);
            photoAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
            updateSelectionUi();
            removedCount--;
        });


        // The ListView shows the same albums as the fragment, through the fragment's album
        // adapter.
        gridView.setAdapter(pickerFragment.getAlbumAdapter());
        // selectedPosition is still 0 on a fresh create, so the first album row starts checked.
        if (selectedPosition == 0) {
            gridView.setItemChecked(0, true);
        }

        // Tapping an album switches the photo grid to that album by index, and getCurrentPhotos
        // then reads albums.get(position).
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            selectedPosition = position;
            pickerFragment.getSelectionAdapter().setCurrentIndex(position);
            pickerFragment.getSelectionAdapter().notifyDataSetChanged();
        });
    }


    public DeletedImageActivity getSelf() {
        return this;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Puts the saved current photo path back into mediaHelper so it survives activity
        // recreation.
        mediaHelper.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves mediaHelper's current photo path with the instance state; nothing is written while
        // the path is null.
        mediaHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
