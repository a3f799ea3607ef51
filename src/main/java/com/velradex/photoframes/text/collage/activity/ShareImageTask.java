/*
 * A background task that saves the app-wide shared bitmap off the main thread. Back on the main
 * thread, it opens the share screen with the saved path once the interstitial ad helper calls
 * back.
 */
package com.velradex.photoframes.text.collage.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.ads.InterstitialHelper;

class ShareImageTask extends AsyncTask<String, Void, String> {
    final EditPhotoActivity activity;

    ShareImageTask(EditPhotoActivity editPhotoActivity) {
        this.activity = editPhotoActivity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        // The params are ignored; the image always comes from AppConstants.sharedBitmap.
        return this.activity.saveBitmap(AppConstants.sharedBitmap);
    }

    @Override
    protected void onPostExecute(String savedPath) {
        // On a null path the task ends without opening anything or showing a message.
        if (savedPath != null) {
            final Intent intent = new Intent(this.activity.getApplicationContext(), ShareActivityMain.class);
            intent.putExtra("share_path", savedPath);
            intent.putExtra("isFromCreations", false);
            InterstitialHelper.show(this.activity, new InterstitialHelper.AdCallback() {
                @Override
                public void onAdClosed() {
                    activity.startActivity(intent);
                }
            }, 0);
            return;
        }
    }
}
