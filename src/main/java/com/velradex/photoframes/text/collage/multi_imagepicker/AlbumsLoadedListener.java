/*
 * Receives the loaded albums, all-photos album first, on the UI thread.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import java.util.List;

public interface AlbumsLoadedListener {
    void onAlbumsLoaded(List<PhotoAlbum> albums);
}
