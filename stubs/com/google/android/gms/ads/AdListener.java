// Stand-in for the Google Mobile Ads SDK (not served by any registry): no ad is ever loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
