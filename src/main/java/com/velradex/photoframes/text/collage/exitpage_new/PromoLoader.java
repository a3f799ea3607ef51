// Stand-in for the maker's promo feed, a server that can't be had: start() fetches nothing and
// reports a decline, so the launcher reads only a local promo script or the entries below.
package com.velradex.photoframes.text.collage.exitpage_new;

import android.content.Context;

import com.velradex.photoframes.text.collage.exitpage_new.u.ExitPageCallback;

public class PromoLoader {
    /**
     * Nine fixed entries. appNames and playLinks are parallel arrays, so entry i of one belongs
     * with entry i of the other, and both must keep the same length.
     */
    public static String[] appNames = {"Promo App 1", "Promo App 2", "Promo App 3", "Promo App 4",
            "Promo App 5", "Promo App 6", "Promo App 7", "Promo App 8", "Promo App 9"};
    public static String[] playLinks = {"market://details?id=promo.app1", "market://details?id=promo.app2",
            "market://details?id=promo.app3", "market://details?id=promo.app4", "market://details?id=promo.app5",
            "market://details?id=promo.app6", "market://details?id=promo.app7", "market://details?id=promo.app8",
            "market://details?id=promo.app9"};

    private final ExitPageCallback callback;

    /**
     * The context is not kept; only the callback is stored.
     */
    public PromoLoader(Context context, ExitPageCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // onDecline runs on a new background thread, not on the UI thread, so a callback that
        // touches views has to post to the UI thread first.
        new Thread(callback::onDecline).start();
    }
}
