/*
 * Runs the app under Robolectric against a local CRM server. It starts the server from a data
 * file, points HttpRequest at it through crm.server, grants permissions, builds the splash
 * activity, advances the main looper past the splash delay and opens whichever activity splash
 * started. It then prints every visible text with its hint and renders the window into a PNG.
 */
package com.obdetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import crmstub.CrmServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as it runs here (README): the CRM stand-in, then the launcher activity splash
 * going on to the screen that it opens, whose texts are printed and whose picture is left in
 * target/start-screen.png. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port is 0 unless crm.port is set, and the port actually used is read back from
        // crm.port() on the next line.
        CrmServer crm = CrmServer.start(Integer.getInteger("crm.port", 0), new File("stubs/crm/data.tsv"));
        System.setProperty("crm.server", "http://127.0.0.1:" + crm.port());
        System.out.println("CRM stand-in on " + System.getProperty("crm.server"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartTest.PERMISSIONS);

        splash start = Robolectric.buildActivity(splash.class).setup().get();
        // Idles the main looper for exactly splash.time, so the splash's delayed start of the next
        // screen has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.time));
        Activity screen = WithCrm.open(shadowOf(start).getNextStartedActivity());
        // A further 500 ms lets the opened screen finish its startup work before it is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which comes from the 360x640 dp xhdpi
        // qualifiers, for example 720 by 1280 pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        crm.stop();
    }

    private static void printTexts(View view) {
        // Only text views that are shown are printed, with the hint in brackets when there is one;
        // view groups are searched recursively, and other views are skipped.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
