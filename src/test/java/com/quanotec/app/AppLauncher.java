/*
 * Walks the app screen by screen in a simulated TV-sized window. It starts from the launcher
 * intent and builds each activity whose intent the previous one started. After each wait it prints
 * the screen's texts and draws its view tree into a PNG.
 */
package com.quanotec.app;

import static com.quanotec.app.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host, not a test (the default test run leaves it out): starts the
 * manifest's launcher activity on a connected TV box, then each activity the app asks for, and
 * prints each screen's texts and saves it as target/screens/N-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppLauncher {

    @Test public void start() throws Exception {
        connectNetwork();
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The loop ends once a screen starts nothing within its wait.
        for (int screen = 1; intent != null; screen++) {
            // The activity class is resolved from the intent's component name, and setup() runs
            // the lifecycle through resume.
            Activity a = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Cleared so that, if nothing starts, the loop stops.
            intent = null;
            // Polls every 250 ms of simulated time, up to 10 000 ms (40 steps).
            for (int waited = 0; waited < 10_000 && intent == null; waited += 250) {
                advance(250);
                intent = shadowOf(a).getNextStartedActivity();
            }
            // The snapshot is taken after the wait, so it shows the screen once its background
            // work has settled.
            show(a, screen);
        }
    }

    private static void show(Activity a, int screen) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(root));
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the first screen goes to 1-SplashActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + a.getClass().getSimpleName() + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
