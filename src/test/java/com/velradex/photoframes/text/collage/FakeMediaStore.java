/*
 * A Robolectric content provider, registered under the media authority, that answers every query
 * with the rows added in the test. The uri, selection and sort order are ignored. install clears
 * the shared rows and registers the provider, and add appends one image. Writes and type lookups
 * do nothing.
 */
package com.velradex.photoframes.text.collage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The images of MediaStore for a test: each row is an image file and its folder, newest first. */
public class FakeMediaStore extends ContentProvider {
    /**
     * The rows are static, so they are shared across provider instances; install clears them, so
     * call it before add in each test.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    public static void install() {
        rows.clear();
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
    }

    public static void add(File image) {
        // The id is the 1-based position, the path is absolute, and the folder is the parent
        // directory's name, so the file needs a parent.
        rows.add(new Object[]{rows.size() + 1, image.getAbsolutePath(), image.getParentFile().getName()});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // These column names are in the same order as the values in each row.
        List<String> columns = List.of(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            Object[] values = new Object[projection.length];
            // Each projected column is looked up by name; a name outside these three gives index
            // -1 and throws.
            for (int i = 0; i < projection.length; i++) values[i] = row[columns.indexOf(projection[i])];
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
