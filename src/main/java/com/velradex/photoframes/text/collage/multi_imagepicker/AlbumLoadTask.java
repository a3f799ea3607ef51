/*
 * Queries MediaStore off the UI thread for JPEG and PNG images, plus GIF when SHOW_GIF is set,
 * newest first by date added. Each row becomes one PhotoItem, added both to an all-photos album
 * and to the album of its bucket name. The first photo an album receives, its newest, becomes its
 * cover. The result holds the all-photos album first, then the folders in first-seen order, and
 * onPostExecute hands it to the listener on the UI thread.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore, newest first, grouped by folder, behind an album of
 * all photos, and hands the albums to the listener on the UI thread.
 */
public class AlbumLoadTask extends AsyncTask<String, Void, List<PhotoAlbum>> {
    private final FragmentActivity activity;
    private final boolean showGif;
    private final AlbumsLoadedListener listener;

    public AlbumLoadTask(FragmentActivity activity, Bundle args, AlbumsLoadedListener listener) {
        this.activity = activity;
        this.showGif = args.getBoolean("SHOW_GIF", false);
        this.listener = listener;
    }

    @Override
    protected List<PhotoAlbum> doInBackground(String... params) {
        // The placeholders are filled from args in order, so the selection and args must change
        // together: two types, or three with GIFs.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
        String[] args = showGif ? new String[]{"image/jpeg", "image/png", "image/gif"} : new String[]{"image/jpeg", "image/png"};
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        PhotoAlbum all = new PhotoAlbum("All photos");
        // A LinkedHashMap keeps the folders in the order they first appear, which is by their
        // newest photo.
        Map<String, PhotoAlbum> folders = new LinkedHashMap<>();
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // Columns are read by their position in projection. A null cursor yields only an empty
            // all-photos album.
            while (cursor != null && cursor.moveToNext()) {
                PhotoItem item = new PhotoItem(cursor.getInt(0), cursor.getString(1));
                String bucket = cursor.getString(2);
                PhotoAlbum album = folders.get(bucket);
                if (album == null) {
                    album = new PhotoAlbum(bucket);
                    album.setCoverPath(item.getPath());
                    folders.put(bucket, album);
                }
                album.getPhotos().add(item);
                if (all.getCoverPath() == null) {
                    all.setCoverPath(item.getPath());
                }
                all.getPhotos().add(item);
            }
        }
        List<PhotoAlbum> albums = new ArrayList<>();
        albums.add(all);
        albums.addAll(folders.values());
        return albums;
    }

    @Override
    protected void onPostExecute(List<PhotoAlbum> albums) {
        listener.onAlbumsLoaded(albums);
    }
}
