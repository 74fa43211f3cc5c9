/*
 * Boots the application object the test runner creates, asks the package manager for the launch
 * intent, and builds that activity through its full start-up lifecycle. It then checks that the
 * started screen is the intent's component and shows at least one non-empty visible text. The
 * texts are gathered by a depth-first walk of the window's view tree and printed so a run shows
 * what the screen displayed.
 */
package com.ixrirex.zerodistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrirex.zerodistance.system.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does: the Application, then the manifest's launcher. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherScreenShows() {
        // The cast throws ClassCastException if the manifest's application class is not
        // ContextUtil, so a wrong application entry fails here first.
        ContextUtil app = (ContextUtil) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A null intent means the manifest declares no launcher activity.
        assertNotNull(launch);
        Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        List<String> texts = new ArrayList<>();
        visibleTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + texts);
        assertEquals(launch.getComponent().getClassName(), screen.getClass().getName());
        assertTrue(texts.size() > 0);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A launcher name with no matching class becomes a test failure instead of a checked
            // exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void visibleTexts(View view, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips the
        // whole hidden subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
