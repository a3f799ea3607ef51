/*
 * Listener with two callbacks: onAccept for an accepted choice and onDecline for a declined one.
 */
package com.velradex.photoframes.text.collage.exitpage_new.u;

public interface ExitPageCallback {
    void onAccept();

    void onDecline();
}
