/*
 * An animation listener for the scrapbook. When the animation ends, it snapshots the middle layout
 * and saves it. It then opens the share screen behind an interstitial ad, or shows an error toast
 * if no path comes back.
 */
package com.velradex.photoframes.text.collage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.Toast;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.ads.InterstitialHelper;

class ScrapBookShareAnimationListener implements Animation.AnimationListener {
    final ScrapBookActivity activity;

    ScrapBookShareAnimationListener(ScrapBookActivity scrapBookActivity) {
        this.activity = scrapBookActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The capture is also assigned to AppConstants.sharedBitmap, the same field that
        // ShareImageTask saves from.
        Bitmap bitmap = AppConstants.sharedBitmap = this.activity.captureView(this.activity.midLayout);
        String savedPath = this.activity.saveBitmap(bitmap);
        if (savedPath != null) {
            final Intent intent = new Intent(this.activity.getApplicationContext(), ShareActivityMain.class);
            intent.putExtra("scrap_book", true);
            intent.putExtra("share_path", savedPath);
            intent.putExtra("isFromCreations", false);
            // The share screen starts only from the ad helper's callback. The extras mark the
            // image as a scrapbook result that was not opened from creations.
            InterstitialHelper.show(this.activity, () -> activity.startActivity(intent), 1);
            return;
        }
        // This point is reached only when saveBitmap returned null.
        Toast.makeText(this.activity.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
    }
}
