/*
 * Resolves both entry points from the manifest instead of naming classes. The launch intent's
 * component gives the home activity, and the first service that answers the input method action
 * gives the service class. The collected labels and keys are printed, so a run's output shows what
 * a user would see.
 */
package com.peltaren.chinese_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import suggestion.CandidateView;

/**
 * Starts the app as its host does: the manifest's launcher activity, then its input method bound
 * to an editor. Prints the home screen's words and the keyboard's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Appends the text of every TextView in depth-first order; buttons count, since they are
     * TextViews.
     */
    private static void words(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherOpensHomeAndTheInputMethodCreatesItsKeyboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        StringBuilder words = new StringBuilder();
        words(home.getWindow().getDecorView(), words);
        System.out.println("Home screen: " + words);
        // The two labels must be adjacent and in this order.
        assertTrue(words.toString().contains("[Set up keyboard] [Privacy policy]"));

        // GET_META_DATA is needed so that InputMethodInfo can read the service's input method XML,
        // which names the settings activity.
        ResolveInfo service = pm.queryIntentServices(new Intent("android.view.InputMethod"),
                PackageManager.GET_META_DATA).get(0);
        assertEquals(chinese_jk.class.getName(), new InputMethodInfo(app, service).getSettingsActivity());
        chinese_ij ime = ImeHost.create(Class.forName(service.serviceInfo.name)
                .asSubclass(chinese_ij.class));
        ImeHost.start(ime, InputType.TYPE_CLASS_TEXT);
        String keys = ImeHost.keys(ime);
        System.out.println("Keyboard: " + keys);
        // Labels run on across rows with no break, so the first row's letters are followed by a, s
        // and d from the next row.
        assertTrue(keys.startsWith("q w e r t y u i o p a s d"));
        assertNotNull(ImeHost.find(ime, CandidateView.class));
    }
}
