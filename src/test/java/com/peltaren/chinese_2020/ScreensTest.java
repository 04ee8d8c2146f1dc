/*
 * Opens the app's screens under Robolectric and checks what each one shows or starts. The home
 * screen must put an ad view in its banner container, and it must replace its interstitial when
 * the set-up button is pressed. The picker screen must ask the system for its input method picker,
 * and the privacy screen must show privacy_text. The settings screen must store the keyboard's
 * five switches at their defaults.
 */
package com.peltaren.chinese_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adyala.free.apps.input.language.chinese.keyboard.hanzi.text.writing.program.R;
import com.facebook.ads.AdView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Takes the next started activity off the shadow's queue and returns its class name. It throws
     * if no activity was started.
     */
    private static String next(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsABannerAndItsButtonsOpenTheirScreensLoadingANewInterstitial() {
        new_chi_activity home = Robolectric.buildActivity(new_chi_activity.class).setup().get();
        LinearLayout banner = home.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The interstitial is read by field name before the click, so the later check proves a new
        // object replaced it.
        Object interstitial = ReflectionHelpers.getField(home, "interstitialAd");
        home.findViewById(R.id.set_key).performClick();
        assertEquals(select_chi_keyboard.class.getName(), next(home));
        assertNotSame(interstitial, ReflectionHelpers.getField(home, "interstitialAd"));
        home.findViewById(R.id.privacy_layout).performClick();
        assertEquals(privacy_chinese.class.getName(), next(home));
    }

    @Test
    public void pickerScreenOpensTheSystemInputMethodPicker() throws Exception {
        // Records what the app asks of the system's input method service.
        Class<?> invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker");
        Class<?> api = Class.forName("com.android.internal.view.IInputMethodManager");
        // The real service is kept so the proxy can forward each call to it and the finally block
        // can put it back.
        Object service = ReflectionHelpers.callStaticMethod(invoker, "getService");
        List<String> calls = new ArrayList<>();
        // Swapping the cached service makes calls through the platform's input method manager pass
        // through the proxy, which records each method name before forwarding the call.
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", Proxy.newProxyInstance(
                api.getClassLoader(), new Class<?>[] {api}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(service, args);
                }));
        try {
            select_chi_keyboard picker = Robolectric.buildActivity(select_chi_keyboard.class).setup().get();
            picker.findViewById(R.id.layout_enable).performClick();
            assertTrue(calls.toString(), calls.contains("showInputMethodPickerFromClient"));
        } finally {
            // The real service is restored even when the test fails, so later tests see the real
            // service.
            ReflectionHelpers.setStaticField(invoker, "sServiceCache", service);
        }
    }

    @Test
    public void privacyScreenShowsThePrivacyText() {
        privacy_chinese privacy = Robolectric.buildActivity(privacy_chinese.class).setup().get();
        // The first TextView found depth-first is taken as the screen's text.
        TextView text = ImeHost.find(privacy.getWindow().getDecorView(), TextView.class);
        assertEquals(privacy.getString(R.string.privacy_text), text.getText().toString());
    }

    @Test
    public void settingsScreenWritesTheFiveKeyboardSettingsWithTheirDefaults() {
        chinese_jk settings = Robolectric.buildActivity(chinese_jk.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The key names are used exactly as they stand in the preference XML.
        String[] keys = {"prefVibrate", "prefSound", "prefKeyPreview", "prefAutoComplate", "prefPrediction"};
        boolean[] defaults = {true, true, true, false, true};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], defaults[i], ((CheckBoxPreference) settings.findPreference(keys[i])).isChecked());
            // Reading with the opposite of the default fails unless a value was written. So the
            // check proves the screen stored the defaults, not only that it shows them.
            assertEquals(keys[i], defaults[i], prefs.getBoolean(keys[i], !defaults[i]));
        }
    }
}
