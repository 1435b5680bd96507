package com.evnero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does (README: "Start the app"), with the backend stand-in, and
 * prints each screen it reaches with its visible text; with -Dphone=... (and -Dname=...) it also
 * registers. Not part of the test suite: run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivty.class, launch).setup().get();
        print(screen);
        for (int screens = 1; screens < 10; screens++) {
            if (screen instanceof LoginscrActivity && System.getProperty("phone") != null) {
                ((TextView) screen.findViewById(R.id.name)).setText(System.getProperty("name", "New user"));
                ((TextView) screen.findViewById(R.id.phone)).setText(System.getProperty("phone"));
                screen.findViewById(R.id.register).performClick();
            }
            // a screen that starts no other within 15 s waits for the user: the run ends there
            if (!idleFor(15000, () -> shadowOf(app()).peekNextStartedActivity() != null)) {
                break;
            }
            Intent next = shadowOf(app()).getNextStartedActivity();
            screen = open(next);
            System.out.println("files folder: " + Arrays.toString(app().getFilesDir().list()));
            print(screen);
        }
    }

    private static void print(Activity activity) {
        StringBuilder text = new StringBuilder();
        visibleText(activity.getWindow().getDecorView(), text);
        System.out.println("== screen " + activity.getClass().getSimpleName() + " ==" + text);
    }

    private static void visibleText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            CharSequence shown = field.getText().length() > 0 ? field.getText() : field.getHint();
            if (shown != null && shown.length() > 0) {
                text.append("\n  ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
