/*
 * Screen that inflates the keyboard-selection layout and wires one button to open the system input
 * method picker, letting the user switch the active keyboard.
 */
package com.peltaren.chinese_2020;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import base.BaseAdActivity;

import com.adyala.free.apps.input.language.chinese.keyboard.hanzi.text.writing.program.R;

public class select_chi_keyboard extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chi_keyboard);

        LinearLayout enable = findViewById(R.id.layout_enable);
        enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSystemService returns a general Object, so it is cast to InputMethodManager
                // before the picker dialog is requested.
                InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imeManager.showInputMethodPicker();
            }
        });
    }
}
