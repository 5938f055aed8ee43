/*
 * Control runs through one test method: system properties pick the class and fill the intent, and
 * Robolectric builds and resumes the activity before the main looper is pumped. The decor view is
 * then drawn under native graphics mode, so the PNG holds real rendered pixels, and the recursive
 * printer walks that same view tree.
 */
package com.welvanor.myphotostatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part, not a test: starts one activity (the launcher unless -Dactivity=... names
 * another) with the manifest's Application and the string extras of -Dextras=k=v;k2=v2, lets it
 * run a few seconds, writes its screen to target/<Activity>.png and prints its visible texts.
 * Run it with: mvn -q test -Dtest=StartApp [-Dactivity=...] [-Dextras=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", MainActivity.class.getName());
        Intent intent = new Intent();
        // Each pair splits at its first '=', so a value may itself contain '='. E.g. "a=b=c;x"
        // gives extra a = "b=c" and skips x, which has no '='. An unset property gives one empty
        // pair, which is skipped.
        for (String pair : System.getProperty("extras", "").split(";")) {
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // Class.forName throws if the name is unknown, and asSubclass throws ClassCastException if
        // the class is not an Activity; either ends the run.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // 120 rounds of an idle plus a 25 ms sleep give about 3 s for background threads to post
        // their results to the main looper.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        View decor = a.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap rejects a zero width
        // or height.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist there.
        File out = new File("target/" + cls.getSimpleName() + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen: " + out.getAbsolutePath());
        printTexts(decor);
    }

    static void printTexts(View v) {
        // A view that is not VISIBLE is dropped together with its whole subtree, so texts under
        // GONE or INVISIBLE parents are never printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
