/*
 * Starts MainActivity under Robolectric and prints the tag of the fragment in the editor
 * container, then every piece of text in that fragment's view tree. It asserts nothing, so it only
 * fails if the activity or its editor cannot be built.
 */
package com.wellalin.clockwidgetmaker;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: launches MainActivity in Robolectric, its host, and prints what the screen
 * holds. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment editor = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentViewer);
        System.out.println("Editor shown: " + editor.getTag());
        print(editor.getView());
    }

    private static void print(View view) {
        // Buttons and other TextView subclasses print too; views of other kinds are skipped.
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Depth-first in child order, so nested text prints where its group sits.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
