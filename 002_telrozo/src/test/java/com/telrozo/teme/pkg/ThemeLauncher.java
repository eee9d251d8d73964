/*
 * Resolves the package's launcher activity from its manifest, takes it to resumed, prints the text
 * views that are visible in its window, and saves the window drawn as a PNG. It runs as a JUnit
 * test only to get Robolectric's Android environment, and it makes no assertions.
 */
package com.telrozo.teme.pkg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The host's part of the theme package's start command (not a test): Robolectric stands in for
 * Android and takes the manifest's launcher activity to resumed, then prints the texts of its
 * window and saves a PNG of it as target/theme-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeLauncher {

    @Test
    public void start() throws Exception {
        // The launcher intent is limited to this package, and the first matching activity is the
        // one started.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // The resolved class name is loaded by reflection and checked to be an Activity before
        // Robolectric builds it with the launcher intent.
        Activity activity = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        View window = activity.getWindow().getDecorView();
        System.out.println("== activity " + activity.getClass().getName() + " (" + window.getWidth() + "x" + window.getHeight() + ")");
        printTexts(window);
        // The bitmap takes the window's laid-out size, and native graphics mode makes the draw
        // produce real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("theme-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved target/theme-activity.png");
    }

    /**
     * Walks the view tree depth first, printing a TextView only when it is shown and visiting the
     * children of groups in child order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
