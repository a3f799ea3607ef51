// Part of the native-ad stand-in: holds one loaded native ad; the stand-in never creates one.
package com.velradex.photoframes.text.collage.nativead;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdHolder {
    private final UnifiedNativeAd nativeAd;

    public AdHolder(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
