package com.velradex.photoframes.text.collage.activity;

import java.util.ArrayList;

class LauncherSearchTask implements Runnable {
    final LauncherActivity.PromoCallback host;

    LauncherSearchTask(LauncherActivity.PromoCallback loader) {
        this.host = loader;
    }

    @Override
    public void run() {
        String trim = host.activity.readPromoScript();
        // An empty script leaves the promo list and its views as they are.
        if (trim.length() > 0) {
            ArrayList arrayList = host.activity.parsePromoJson(trim);
            // The list is cleared only if parsing found items, so an empty result keeps the old
            // list.
            if (arrayList.size() > 0) {
                host.activity.promoItems.clear();
            }
            host.activity.promoItems.addAll(arrayList);
            host.activity.updatePromoViews();
        }
    }
}
