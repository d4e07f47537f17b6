package com.renrovel.oakstone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app in its host, Robolectric, as a launcher would, with the stand-in web
 * service of stubs/server. It creates the application, launches SplashActivity, lets the splash timer run, then prints the texts of the
 * screen that results and saves a screenshot of it to target/screen.png.
 * Run it with: mvn -q test-compile exec:exec@start
 */
public class StartApp {

    public static void main(String[] args) {
        // Going through JUnitCore lets RobolectricTestRunner prepare the Android environment
        // before Host's test runs.
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void start() throws Exception {
            StandIn.connect();
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Runs every main-looper task due within two seconds, so a delayed start posted by the
            // splash fires and is recorded by the shadow.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Null when the splash started nothing within those two seconds.
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Passing the intent itself hands the next screen whatever extras the splash put on
            // it.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Runs tasks the new screen queued during setup, so the views are settled before they
            // are read and drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        }

        /**
         * A view that is not VISIBLE is skipped together with its whole subtree.
         */
        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // An empty EditText prints its hint in brackets: hint "Username" prints
                // "[Username]". An empty plain TextView keeps its empty text and prints nothing.
                CharSequence text = textView.getText().length() > 0 || !(view instanceof EditText)
                        ? textView.getText() : "[" + textView.getHint() + "]";
                if (text.length() > 0) {
                    System.out.println("  " + text);
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
