/*
 * A runnable that reads the promo script from the launcher activity and parses it into exit-page
 * items. It replaces the activity's promo list with those items and refreshes the promo views. An
 * empty script skips all of this.
 */
package com.velradex.photoframes.text.collage.activity;

import com.velradex.photoframes.text.collage.exitpage_new.t.ExitPageItem;

import java.util.ArrayList;

class LauncherSearchTask implements Runnable {
    final LauncherActivity.PromoCallback host;

    LauncherSearchTask(LauncherActivity.PromoCallback callback) {
        this.host = callback;
    }

    @Override
    public void run() {
        String script = host.activity.readPromoScript();
        if (script.length() > 0) {
            ArrayList<ExitPageItem> promoList = host.activity.parsePromoJson(script);
            // An empty parse leaves the existing items in place.
            if (promoList.size() > 0) {
                host.activity.promoItems.clear();
            }
            host.activity.promoItems.addAll(promoList);
            host.activity.updatePromoViews();
        }
    }
}
