// Stand-in for the app's native-ad preloader: there is no ad service here, so it preloads
// nothing and every slot stays empty.
package com.velradex.photoframes.text.collage.admanager;

import android.content.Context;

import com.velradex.photoframes.text.collage.nativead.AdHolder;

public class AdManager {
    /**
     * Holds the last manager constructed; each construction overwrites it.
     */
    private static AdManager instance;

    public AdManager(Context context) {
        instance = this;
    }

    /**
     * With no manager built yet, this creates one with a null context.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager(null);
        }
        return instance;
    }

    /**
     * This getter and the three after it always return null, so callers always get no ad holder.
     */
    public AdHolder getPipAd() {
        return null;
    }

    public AdHolder getCollageAd() {
        return null;
    }

    public AdHolder getEditAd() {
        return null;
    }

    public AdHolder getNativeAdHolder() {
        return null;
    }
}
