/*
 * Screen that only inflates the privacy layout on creation, with behaviour otherwise inherited
 * from BaseAdActivity.
 */
package com.peltaren.chinese_2020;

import android.os.Bundle;

import base.BaseAdActivity;

import com.adyala.free.apps.input.language.chinese.keyboard.hanzi.text.writing.program.R;

public class privacy_chinese extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_chinese);
    }
}
