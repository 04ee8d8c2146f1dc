/*
 * Builds its screen from the chinese_prefs XML. The platform preference framework saves each
 * change itself, so the class holds no state of its own.
 */
package com.peltaren.chinese_2020;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.adyala.free.apps.input.language.chinese.keyboard.hanzi.text.writing.program.R;

/**
 * The keyboard's settings; they go to the default shared preferences that chinese_ij listens to.
 */
public class chinese_jk extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.chinese_prefs);
    }
}
