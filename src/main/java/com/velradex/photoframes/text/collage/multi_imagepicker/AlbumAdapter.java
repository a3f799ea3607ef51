/*
 * Adapts the album list from AlbumLoadTask to an AdapterView. The count and the items come
 * straight from the list, and ids are positions. Each row shows the album's name, the size of its
 * photo list and its cover, loaded through Glide.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.velradex.photoframes.text.collage.R;

import java.util.List;

/**
 * One row per album: its cover, name and photo count.
 */
public class AlbumAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    private final List<PhotoAlbum> albums;

    /**
     * The list is held, not copied, so changes to it show once notifyDataSetChanged is called.
     */
    public AlbumAdapter(FragmentActivity activity, List<PhotoAlbum> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public PhotoAlbum getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. A reused row has all three fields
        // set again, so none of the old album shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.picker_album_item, parent, false);
        }
        PhotoAlbum album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.album_name)).setText(album.getName());
        ((TextView) convertView.findViewById(R.id.album_count)).setText(String.valueOf(album.getPhotos().size()));
        Glide.with(activity).load(album.getCoverPath()).into((ImageView) convertView.findViewById(R.id.album_cover));
        return convertView;
    }
}
