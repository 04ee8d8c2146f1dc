/*
 * Fills itself from a string array when it is built and turns each tap into an EmojiItem for the
 * listener. The listener sits in one field, so each call to the setter replaces the one before.
 */
package emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.adyala.free.apps.input.language.chinese.keyboard.hanzi.text.writing.program.R;

import emojidata.EmojiItem;

/**
 * The grid of the emoji in the string-array emoji; a tap hands the emoji to the listener.
 */
public class EmojiGridView extends GridView {

    private EmojiSelectListener emojiSelectListener;

    public EmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.emoji)));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the array string at that index, so position 0 is the
                // array's first entry. setEmojiSelectListener must have run before any tap,
                // because this handler calls the listener with no check.
                emojiSelectListener.onEmojiSelected(
                        new EmojiItem((String) parent.getItemAtPosition(position)));
            }
        });
    }

    public void setEmojiSelectListener(EmojiSelectListener listener) {
        emojiSelectListener = listener;
    }

    public interface EmojiSelectListener {
        void onEmojiSelected(EmojiItem emojiItem);
    }
}
