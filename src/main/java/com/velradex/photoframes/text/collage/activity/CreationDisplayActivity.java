/*
 * Shows the .jpg and .jpeg files from the creations folder on external storage in a two-column
 * grid built by CategoryAdapter. Tapping a file shows an interstitial through InterstitialHelper
 * and, once it closes, opens ShareActivityMain for a result. When that result comes back as
 * RESULT_OK, the matching entry is removed from creationFiles and the grid is updated.
 * creationFiles is static and is rebuilt in onCreate, and click positions and result positions
 * both index into it.
 */
package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.adapter.CategoryAdapter;
import com.velradex.photoframes.text.collage.ads.InterstitialHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class CreationDisplayActivity extends Activity implements CategoryAdapter.OnCreationClickListener {
    private RecyclerView recyclerView;
    /**
     * Static, so the list is reachable outside this instance, but onCreate replaces it with a new
     * list each time the activity is created.
     */
    public static ArrayList<File> creationFiles;
    private File folder;
    private CategoryAdapter adapter;
    private View noImagesView;

    @Override
    public void onCreationClick(int position) {
        // The intent is built before the ad so the callback can launch it; ShareActivityMain gets
        // the clicked index and that file's absolute path.
        final Intent intent = new Intent(getApplicationContext(), ShareActivityMain.class);
        intent.putExtra("isFromCreations", true);
        intent.putExtra("pos", position);
        intent.putExtra("share_path", creationFiles.get(position).getAbsolutePath());
        InterstitialHelper.show(this, new InterstitialHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                // Runs only from onAdClosed, so the share screen opens after the interstitial
                // helper reports the ad closed; 12345 is the request code onActivityResult checks.
                startActivityForResult(intent, 12345);
            }
        }, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The "position" extra is used as an index into creationFiles.
        if (requestCode == 12345 && resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Any exception while removing or notifying is printed instead of ending the
                // activity.
                try {
                    int position = extras.getInt("position");
                    creationFiles.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinds the rows from the removed index onward so their positions shift
                    // down, e.g. removing index 1 of 5 files leaves 4 and rebinds starting at 1.
                    adapter.notifyItemRangeChanged(position, creationFiles.size());
                    // Once the last file is removed, noImagesView is shown over the empty grid.
                    if (creationFiles.size() == 0) {
                        noImagesView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.creation_display);
        noImagesView = findViewById(R.id.no_images);
        recyclerView = findViewById(R.id.creations_view);
        creationFiles = new ArrayList<>();
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.creationsFolder);
        File[] listFiles = folder.listFiles(new FilenameFilter() {
            public final boolean accept(File dir, String name) {
                return name.endsWith(".jpg") || name.endsWith(".jpeg");
            }
        });
        // The layout manager and adapter are set only when at least one matching file was found.
        if (listFiles != null && listFiles.length > 0) {
            noImagesView.setVisibility(View.GONE);
            Collections.addAll(creationFiles, listFiles);
            // Reverses whatever order listFiles returned; this code does not sort by name or date
            // first.
            Collections.reverse(creationFiles);
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
            adapter = new CategoryAdapter(this, creationFiles, AppConstants.Section.CREATIONS);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item is handled here; any other item returns false and is left to default
        // handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }
}
