/*
 * Wraps an already built content view in a PopupWindow and routes its controls. The close button
 * goes to the popup listener's onClose, and delete goes to the click listener with the pressed
 * view. Grid taps go straight to the grid's own listener. The handlers read the fields only at
 * click time, so listeners may be set before or after setup, but they must be set before a press.
 */
package emoji;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.adyala.free.apps.input.language.chinese.keyboard.hanzi.text.writing.program.R;

/**
 * The emoji popup over the keyboard: the grid, a delete button and a close button.
 */
public class EmojiPopup extends PopupWindow {

    private EmojiPopupListener popupListener;
    private EmojiPopupClickListener clickListener;

    public EmojiPopup(View content, Context context) {
        super(context);
        setContentView(content);
    }

    public void setup() {
        getContentView().findViewById(R.id.emoji_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupListener.onClose();
            }
        });
        getContentView().findViewById(R.id.emoji_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * PopupWindow takes both values in pixels.
     */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setPopupListener(EmojiPopupListener listener) {
        popupListener = listener;
    }

    /**
     * The grid is looked up on each call, so the content must hold an EmojiGridView with id
     * emoji_grid, or the cast or the call fails.
     */
    public void setEmojiSelectListener(EmojiGridView.EmojiSelectListener listener) {
        ((EmojiGridView) getContentView().findViewById(R.id.emoji_grid)).setEmojiSelectListener(listener);
    }

    public void setClickListener(EmojiPopupClickListener listener) {
        clickListener = listener;
    }

    public interface EmojiPopupListener {
        void onClose();

        void onSelect(int position);
    }

    public interface EmojiPopupClickListener {
        void onClick(View view);
    }
}
