/*
 * Builds LauncherActivity under Robolectric with native graphics and lets its main looper finish
 * queued work. It then draws the window's decor view into a bitmap through TestFiles.drawn and
 * saves it as a full-quality PNG.
 */
package com.velradex.photoframes.text.collage;

import android.graphics.Bitmap;
import android.view.View;

import com.velradex.photoframes.text.collage.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app at LauncherActivity and writes a picture of its screen:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs tasks posted during setup, so the picture shows the screen after them rather than
        // only its first layout.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = TestFiles.drawn(screen);
        // The path is relative to the working directory and made absolute so the printed message
        // names the full location.
        File file = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
