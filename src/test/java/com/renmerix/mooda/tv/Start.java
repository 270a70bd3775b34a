package com.renmerix.mooda.tv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: runs the program in its host, Robolectric. It starts the
 * application named by the manifest and the launcher activity, then prints the screen it reaches
 * (the views and their texts) and saves a PNG of it as target/start.png. The host is a TV screen,
 * 1280 by 720.
 */
public class Start {
    /**
     * Held as strings and loaded by reflection, so this class compiles and reports cleanly while
     * those classes are missing from the build.
     */
    static final String APPLICATION = "com.renmerix.mooda.tv.MoodaApplication";
    static final String LAUNCHER = "com.renmerix.mooda.tv.activities.LoginActivity";

    public static void main(String[] args) {
        for (String name : new String[] {APPLICATION, LAUNCHER}) {
            try {
                // Passing false loads the class without running its static initializers; only its
                // presence is checked.
                Class.forName(name, false, Start.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("The start is not in the build yet: " + name + " still waits in src/pending/java.");
                return;
            }
        }
        // Going through JUnitCore lets Run's RobolectricTestRunner set up the Android sandbox that
        // main alone does not have.
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> {
            System.out.println("The start failed: " + f.getMessage());
            System.out.println(f.getTrace());
        });
        // The process exit code is 0 only when Run finished without a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The start itself, inside Robolectric. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public static class Run {
        @Test
        public void start() throws Exception {
            // The stand-in servers on this machine, with one panel account for this run.
            standin.StandIns standIns = standin.StandIns.start(java.nio.file.Path.of("stubs/standin"));
            // Serving the fixed hosts is optional: an IOException prints a note and the start
            // continues.
            try {
                standIns.serveFixedHosts(java.nio.file.Path.of("stubs/standin/hosts"));
            } catch (java.io.IOException e) {
                // Ports 443 and 8443 may be taken or closed to this user; the rest still runs.
                System.out.println("The fixed https hosts are not served: " + e);
            }
            standIns.addRunAccount(30);
            // The cast is unchecked because Class.forName returns Class<?>.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(LAUNCHER);
            // setup() drives the activity through create, start and resume.
            Activity activity = Robolectric.buildActivity(launcher).setup().get();
            // Runs the tasks posted during startup, so the tree printed below is the screen those
            // tasks leave behind.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("Reached " + activity.getClass().getName() + ":");
            print(root, "  ");
            // Falls back to 1280 by 720 when the decor view has no laid-out size, since
            // Bitmap.createBitmap refuses a zero width or height.
            int width = root.getWidth() > 0 ? root.getWidth() : 1280;
            int height = root.getHeight() > 0 ? root.getHeight() : 720;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target directory does not exist.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        }

        /**
         * Prints depth-first, one line per view, adding two spaces of indent per level. An id is
         * shown by its resource entry name, or by its number when the lookup throws.
         */
        private static void print(View view, String indent) {
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException ignored) {
                    line.append(" #").append(view.getId());
                }
            }
            // Views that are not visible are tagged "gone" or "invisible".
            if (view.getVisibility() != View.VISIBLE) {
                line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
            }
            // Only non-empty texts are printed, in quotes.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
