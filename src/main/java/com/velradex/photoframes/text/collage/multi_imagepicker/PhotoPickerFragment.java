/*
 * Hosts the photo grid and keeps the album list that its two adapters share. onCreate creates the
 * empty list and starts an album load. onCreateView builds a PhotoSelectionAdapter and an
 * AlbumAdapter over that same list and shows the first in a two-column staggered grid. When
 * loading finishes, the list is refilled in place and both adapters are notified, so hosts that
 * fetch the adapters through the getters see the loaded albums.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velradex.photoframes.text.collage.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment {
    private PhotoSelectionAdapter selectionAdapter;
    private AlbumAdapter albumAdapter;
    private List<PhotoAlbum> albums;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albums = new ArrayList<>();
        // The retained instance survives configuration changes, so the album list is kept and the
        // load is not repeated on rotation.
        setRetainInstance(true);
        Bundle params = new Bundle();
        // SHOW_GIF is passed only when the host is PhotoPickerActivity; any other host sends an
        // empty bundle.
        if (getActivity() instanceof PhotoPickerActivity) {
            params.putBoolean("SHOW_GIF",
                    ((PhotoPickerActivity) getActivity()).isShowGif());
        }
        new AlbumLoadTask(getActivity(), params, new AlbumsLoadedListener() {
            @Override
            public void onAlbumsLoaded(List<PhotoAlbum> albums) {
                // The contents are replaced instead of reassigning the field, because both
                // adapters hold this same list.
                PhotoPickerFragment.this.albums.clear();
                PhotoPickerFragment.this.albums.addAll(albums);
                selectionAdapter.notifyDataSetChanged();
                albumAdapter.notifyDataSetChanged();
            }
        }).execute(new String[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        selectionAdapter = new PhotoSelectionAdapter(getActivity(), albums);

        albumAdapter = new AlbumAdapter(getActivity(), albums);

        RecyclerView photosView = view.findViewById(R.id.rv_photos);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        photosView.setLayoutManager(layoutManager);
        photosView.setAdapter(selectionAdapter);
        photosView.setItemAnimator(new DefaultItemAnimator());
        selectionAdapter.setPhotoClickListener(new PhotoClickListener() {

        });

        return view;
    }

    public AlbumAdapter getAlbumAdapter() {
        return albumAdapter;
    }

    public PhotoSelectionAdapter getSelectionAdapter() {
        return selectionAdapter;
    }


}
