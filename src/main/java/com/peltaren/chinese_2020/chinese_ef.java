/*
 * A plain KeyboardView that has only the constructor layout inflation calls, so it can be named in
 * XML.
 */
package com.peltaren.chinese_2020;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view, root of layout chinese_lo_cd.
 */
public class chinese_ef extends KeyboardView {

    public chinese_ef(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
