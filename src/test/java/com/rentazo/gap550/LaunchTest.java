/*
 * Resolves the launcher activity from the manifest's launch intent, starts it under Robolectric,
 * and prints every visible text on its screen to standard output. The assertions then check that
 * MainActivity is the launcher and that, with an empty store, it shows the unknown alarm state
 * text.
 */
package com.rentazo.gap550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android's launcher does (the manifest's MAIN/LAUNCHER activity) and prints
 * what its screen shows. README: mvn -q test -Dtest=LaunchTest
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsMainActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Comes from the package manager, so it follows the manifest, not a hard-coded class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Panel.screenOf(launch);
        // setup() runs create, start and resume, so the state texts drawn in onResume are already
        // on screen.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);

        assertEquals(MainActivity.class, launcher);
        assertTrue(screen.toString().contains("وضعیت دزدگیر نامشخص"));
    }

    private static void print(View view, StringBuilder screen) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses. When there is no hint either, it
            // prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            // Blank texts are skipped. Each printed line is the view's class name followed by its
            // text.
            if (!shown.trim().isEmpty()) screen.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}
