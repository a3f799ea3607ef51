/*
 * Answers whether an active network exists and is connected; with no active network the answer is
 * false.
 */
package com.velradex.photoframes.text.collage.adutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Native ads may be requested while a network is up.
 */
public class AdPolicy {

    public static boolean isAdAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
