/*
 * Extends the platform Keyboard so that the Enter key's caption follows the editor's action.
 * updateEnterKey turns the imeOptions of the field into a string resource and writes that text
 * onto every key whose first code is the newline.
 */
package com.peltaren.chinese_2020;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.adyala.free.apps.input.language.chinese.keyboard.hanzi.text.writing.program.R;

/**
 * A keyboard whose Enter key (code 10) is labelled after the field's action.
 */
public class EnterKeyboard extends Keyboard {

    public EnterKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public void updateEnterKey(Resources res, int options) {
        int label;
        // Only the action bits count, so flags outside the mask don't change the choice. NONE,
        // UNSPECIFIED and any unlisted action fall to the return label. For example, options of
        // IME_ACTION_SEARCH give label_search_key.
        switch (options & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_GO:
                label = R.string.label_go_key;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                label = R.string.label_next_key;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                label = R.string.label_search_key;
                break;
            case EditorInfo.IME_ACTION_SEND:
                label = R.string.label_send_key;
                break;
            case EditorInfo.IME_ACTION_DONE:
                label = R.string.label_done_key;
                break;
            default:
                label = R.string.label_return_key;
                break;
        }
        // Every matching key gets the label, and a keyboard without such a key is left unchanged.
        for (Key key : getKeys()) {
            if (key.codes[0] == '\n') {
                key.icon = null;
                key.label = res.getText(label);
            }
        }
    }
}
