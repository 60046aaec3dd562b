/*
 * Starts a local stub panel, runs the app's launcher activity under Robolectric and prints the
 * visible text of each screen reached. The launcher's view tree is printed first, then the one
 * activity it started next, if any, built from that same intent and printed the same way. Printing
 * walks the decor view depth-first, indenting each level. The stub is stopped once both screens
 * are printed.
 */
package com.zalnotec.androidx.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnotec.androidx.videoplayer.activities.CustomLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubpanel.StubPanel;

/**
 * The app's start in its host (README: "Start"): launches the launcher activity, follows the
 * screens it opens, and prints what each shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubPanel panel = StubPanel.start();
        // The stub's address and login go out first, so the screens printed below can be read
        // against them.
        System.out.println("Stub panel at " + panel.baseUrl() + " (user " + StubPanel.USERNAME + ", password " + StubPanel.PASSWORD + ")");
        Activity launcher = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
        print(launcher);
        // Only one step is followed: the next activity the launcher started, or nothing when it
        // started none.
        ShadowActivity.IntentForResult next = shadowOf(launcher).getNextStartedActivityForResult();
        if (next != null) {
            // The intent names its target only by class name, so the class is loaded and narrowed
            // to Activity before Robolectric can build it with the same intent and extras.
            Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            print(Robolectric.buildActivity(type, next.intent).setup().get());
        }
        panel.stop();
    }

    static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped with its whole subtree, so text inside a
        // hidden container never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText shows its hint in brackets, e.g. a hint of "Username" prints
            // "[Username]"; a view with neither text nor hint prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : (text instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "");
            if (!shown.isEmpty()) {
                // Newlines become spaces so each view takes exactly one output line.
                System.out.println(indent + shown.replace('\n', ' '));
            }
        }
        // Children print two spaces deeper than their parent, even when the parent printed nothing
        // itself, so indentation follows the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
