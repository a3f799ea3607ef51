// Stand-in for the app's interstitial-ad helper: there is no ad service here, so show() reports
// the ad as closed at once and the caller goes on.
package com.velradex.photoframes.text.collage.ads;

import android.app.Activity;

public class InterstitialHelper {

    public interface AdCallback {
        void onAdClosed();
    }

    public static void initialize(Activity activity) {
    }

    public static void release() {
    }

    /**
     * Calls onAdClosed synchronously before returning, so the caller's after-ad code runs inside
     * show; the activity and slot are not used.
     */
    public static void show(Activity activity, AdCallback callback, int slot) {
        callback.onAdClosed();
    }
}
