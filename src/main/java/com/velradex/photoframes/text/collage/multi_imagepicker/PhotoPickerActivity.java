/*
 * Wires the picker fragment's grid adapter to a strip of picked photos and a done button. Both
 * adapters share one list, the grid adapter's selected items. An add in the grid or a removal in
 * the strip therefore shows in both once updateSelection refreshes them and the count on the
 * button. A tap is refused with a toast once six photos are picked, and done sends the picked
 * paths, in order, under PATHS.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.activity.ScrapBookActivity;

import java.util.ArrayList;

/**
 * Picks several photos for a free collage: taps add them to the strip below the grid, the strip's
 * remove control takes them out again, and the button hands them to ScrapBookActivity.
 */
public class PhotoPickerActivity extends AppCompatActivity {
    public static final String PATHS = "paths";
    private static final int MAX_COUNT = 6;
    private PhotoSelectionAdapter photoAdapter;
    private SelectedPhotosAdapter selectedAdapter;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker);
        // The fragment is declared in this layout, so it exists after setContentView and its
        // adapter can be read here.
        PhotoPickerFragment picker = (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
        photoAdapter = picker.getSelectionAdapter();
        selectedAdapter = new SelectedPhotosAdapter(this, photoAdapter.getSelectedItems());
        selectedAdapter.setActivityCallback(new PhotoPickerActivityCallback(this));
        RecyclerView strip = findViewById(R.id.selected_photos);
        strip.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        strip.setAdapter(selectedAdapter);
        doneButton = findViewById(R.id.button);
        photoAdapter.setSelectionCallback((position, item, selectedCount, selectTimes) -> {
            // The check runs before the add, so the sixth pick is accepted and the seventh shows
            // the toast.
            if (photoAdapter.getSelectedCount() >= MAX_COUNT) {
                Toast.makeText(this, getString(R.string.over_max_count_tips, MAX_COUNT), Toast.LENGTH_SHORT).show();
                return;
            }
            photoAdapter.addSelected(item);
            updateSelection();
        });
        selectedAdapter.setOnItemRemoveListener((position, path) -> {
            // Takes the entry at the strip position out of the shared list and lowers that photo's
            // pick count, so its grid tint clears when the count reaches zero.
            photoAdapter.getSelectedItems().remove(position).getItem().deselect();
            updateSelection();
        });
        doneButton.setOnClickListener(v -> {
            ArrayList<String> paths = new ArrayList<>();
            for (SelectedItem item : photoAdapter.getSelectedItems()) {
                paths.add(item.getPath());
            }
            // Done does nothing while no photo is picked.
            if (paths.isEmpty()) {
                return;
            }
            startActivity(new Intent(this, ScrapBookActivity.class).putStringArrayListExtra(PATHS, paths));
        });
        updateSelection();
    }

    private void updateSelection() {
        selectedAdapter.notifyDataSetChanged();
        photoAdapter.notifyDataSetChanged();
        doneButton.setText(getString(R.string.selected, photoAdapter.getSelectedCount(), MAX_COUNT));
    }

    public boolean isShowGif() {
        return false;
    }
}
