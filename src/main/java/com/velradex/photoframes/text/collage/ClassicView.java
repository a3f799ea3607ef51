/*
 * Declares only a callback interface with a single no-argument close request.
 */
package com.velradex.photoframes.text.collage;

/**
 * A view whose close action asks its host to go back.
 */
public class ClassicView {

    public interface ClassicViewListener {
        void onCloseRequested();
    }
}
