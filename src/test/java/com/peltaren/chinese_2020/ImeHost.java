/*
 * Static helpers with a private constructor. create builds the service, start binds it to an
 * editor and shows its window, press feeds it key codes, and find and keys read its views back.
 * Each helper that causes work idles the main looper, so callers can assert straight after.
 */
package com.peltaren.chinese_2020;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays the system's part for chinese_ij: hands its window a token, binds it to an editor shown
 * in an activity, and shows its window, which creates the keyboard and the candidate bar.
 */
final class ImeHost {

    private ImeHost() {
    }

    static chinese_ij create(Class<? extends android.app.Service> service) {
        chinese_ij ime = (chinese_ij) Robolectric.buildService(service).create().get();
        // The system's attachToken does this; Robolectric has no display area for it to attach.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        return ime;
    }

    /**
     * Java evaluates arguments before startInput runs, so onCreateInputConnection fills info from
     * the editor's input type and options before the service sees it. Calling start again on the
     * same service rebinds it to a new field, as tests do to switch fields.
     */
    static EditText start(chinese_ij ime, EditText editor) {
        Activity app = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        app.setContentView(editor);
        editor.requestFocus();
        EditorInfo info = new EditorInfo();
        ime.onCreateInputMethodInterface().startInput(editor.onCreateInputConnection(info), info);
        ime.showWindow(true);
        // Runs work queued during binding and showing, so it has finished before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    static EditText start(chinese_ij ime, int inputType) {
        // The editor uses the service itself as its Context.
        EditText editor = new EditText(ime);
        editor.setInputType(inputType);
        return start(ime, editor);
    }

    /** Presses the keys as the keyboard view reports them, then lets queued key events arrive. */
    static void press(chinese_ij ime, int... codes) {
        for (int code : codes) {
            // Only the primary code is passed; the array of nearby codes is null.
            ime.onKey(code, null);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth-first, checking the view itself before its children. It returns the first
     * match of the type, or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(chinese_ij ime, Class<T> type) {
        // The service's window is a Dialog, and its decor view is the root of everything the
        // service shows.
        return find(ime.getWindow().getWindow().getDecorView(), type);
    }

    /** The labels of the keyboard that the view shows, space separated. */
    static String keys(chinese_ij ime) {
        StringBuilder labels = new StringBuilder();
        // Throws if no chinese_ef is shown. A key with no label adds "null", so icon-only keys
        // still take a slot in the string.
        for (Keyboard.Key key : find(ime, chinese_ef.class).getKeyboard().getKeys()) {
            labels.append(key.label).append(' ');
        }
        return labels.toString();
    }
}
