/*
 * Shows the exit page. Its button finishes with RESULT_OK, while the back key finishes with the
 * default RESULT_CANCELED, so a caller waiting for a result can tell the two apart.
 */
package com.velradex.photoframes.text.collage.exitpage_new;

import android.app.Activity;
import android.os.Bundle;

import com.velradex.photoframes.text.collage.R;

/**
 * The exit page: leaving it in any way closes the app.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_page);
        findViewById(R.id.exit_button).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
