/*
 * Each test builds a new service bound to a multi-line text field. It then checks the text, the
 * composing span, the candidate list or the shown keys after key codes, swipes, hardware keys,
 * popup taps or preference changes. The labels passed to shows pin down which keyboard each
 * function code leads to. The helpers idle the main looper after input, so every assertion sees
 * the editor after all queued edits.
 */
package com.peltaren.chinese_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.peltaren.chinese_2020.ImeHost.press;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.adyala.free.apps.input.language.chinese.keyboard.hanzi.text.writing.program.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import emoji.EmojiGridView;
import suggestion.CandidateView;

/** chinese_ij bound to a real EditText, keys pressed as its keyboard view reports them. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /** The dictionary's words for "ni", in file order. */
    private static final List<String> NI = Arrays.asList("你", "呢", "你好", "你们", "年");

    private chinese_ij ime;
    private EditText editor;

    @Before
    public void bind() {
        ime = ImeHost.create(chinese_ij.class);
        editor = ImeHost.start(ime, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    private String text() {
        return editor.getText().toString();
    }

    /**
     * A composing region exists when its start is 0 or more; with none, the call returns -1.
     */
    private boolean composing() {
        return BaseInputConnection.getComposingSpanStart(editor.getText()) >= 0;
    }

    /**
     * Reads the list last given to the bar, so it is null after the bar has been cleared.
     */
    private List<String> candidates() {
        return ImeHost.find(ime, CandidateView.class).getSuggestions();
    }

    private void shows(String label) {
        String keys = ImeHost.keys(ime);
        assertTrue(keys, keys.contains(label));
    }

    /**
     * Sends down then up, as a physical key does, then idles so that key events the service passes
     * on to the editor arrive.
     */
    private void hardwareKey(int keyCode) {
        ime.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ime.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
    }

    private PopupWindow openEmoji() {
        // Code -300 opens the emoji popup, and the shadow application records the most recent
        // popup window shown.
        press(ime, -300);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void lettersComposeAndTheBarListsTheDictionaryWords() {
        press(ime, 'n', 'i');
        assertEquals("ni", text());
        assertTrue(composing());
        // The bar must hold exactly the words of NI in dictionary order.
        assertEquals(NI, candidates());
    }

    @Test
    public void candidatesSeparatorsAndOtherCharactersCommit() {
        press(ime, 'n', 'i', 'h');
        ViewGroup row = (ViewGroup) ImeHost.find(ime, CandidateView.class).getChildAt(0);
        // The row is the bar's only child. Its first view is the first candidate for "nih", which
        // commits with a space after it.
        row.getChildAt(0).performClick();
        assertEquals("你好 ", text());
        // '.' ends "wo" by committing its first candidate and then itself, with no space. "xq" and
        // "xy" go in as typed before ',' and '#'. Enter inserts a newline, and a digit types
        // straight through.
        press(ime, 'w', 'o', '.', 'x', 'q', ',');
        assertEquals("你好 我.xq,", text());
        press(ime, 'x', 'y', '#', '\n', '5');
        assertEquals("你好 我.xq,xy#\n5", text());
        assertFalse(composing());
    }

    @Test
    public void deleteAndLeftSwipeRemoveTheLastComposedCharacterThenDeleteInTheEditor() {
        editor.setText("a");
        editor.setSelection(1);
        // With "a" before the cursor, delete takes off the composed "h". That leaves "ni"
        // composing after "a" and NI back in the bar.
        press(ime, 'n', 'i', 'h', Keyboard.KEYCODE_DELETE);
        assertEquals("ani", text());
        assertEquals(NI, candidates());
        ime.swipeLeft();
        assertEquals("an", text());
        // The first delete removes the last composed letter, "n". The second, with nothing
        // composed, deletes the editor's own "a".
        press(ime, Keyboard.KEYCODE_DELETE);
        assertEquals("a", text());
        press(ime, Keyboard.KEYCODE_DELETE);
        assertEquals("", text());
    }

    @Test
    public void switchingKeysReachEveryKeyboard() {
        // -100 shifts for one letter only: typing 'A' commits it and the keyboard returns to lower
        // case.
        press(ime, -100);
        shows("Q W E");
        press(ime, 'A');
        shows("q w e");
        assertEquals("A", text());
        // -2 opens symbols page 1/2 and -100 turns to 2/2. Then -100 and -11 reach Chinese
        // punctuation, -12 the Chinese keyboard, and -1 the abc letters. -200 opens a keyboard
        // where -1 shows .com and -100 goes back. Two -2 presses end on EN.
        press(ime, -2);
        shows("1/2");
        press(ime, -100);
        shows("2/2");
        press(ime, -100, -11);
        shows("， 。 、");
        press(ime, -12);
        shows("中");
        press(ime, -1);
        shows("abc");
        press(ime, -200);
        shows("@ 0 Del");
        press(ime, -1);
        shows(".com");
        press(ime, -100);
        shows("@ 0 Del");
        press(ime, -2, -2);
        shows("EN");
    }

    @Test
    public void languageKeysShowTheOtherKeyboardForTheNextFieldToo() {
        // -15 picks the Chinese keyboard and -14 English, and the choice outlives the field, as
        // binding a new one shows.
        press(ime, -15);
        shows("中");
        ImeHost.start(ime, InputType.TYPE_CLASS_TEXT);
        shows("中");
        press(ime, -14);
        ImeHost.start(ime, InputType.TYPE_CLASS_TEXT);
        shows("EN");
    }

    @Test
    public void passwordAndUriFieldsGetNoSuggestionsAndEnterFollowsTheAction() {
        // A password field takes letters as typed, with no composing.
        editor = ImeHost.start(ime, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        press(ime, 'n', 'i');
        assertEquals("ni", text());
        assertFalse(composing());
        EditText search = new EditText(ime);
        search.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        // A URI field also gets no composing, and IME_ACTION_SEARCH labels Enter "Search".
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editor = ImeHost.start(ime, search);
        press(ime, 'n', 'i');
        assertFalse(composing());
        shows("Search");
        EditText amount = new EditText(ime);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER);
        amount.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // A number field shows the numeric keyboard, with Enter labelled Done from
        // IME_ACTION_DONE.
        ImeHost.start(ime, amount);
        shows("0 Del Sym . Done");
    }

    @Test
    @Config(qualifiers = "land")
    public void fullscreenAutoCompleteFieldListsAndCommitsTheEditorsCompletions() {
        // The field appends each completion it is told to commit, so its text records the order of
        // commits.
        EditText field = new EditText(ime) {
            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                append(completion.getText());
            }
        };
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        editor = ImeHost.start(ime, field);
        CompletionInfo[] completions = {
                new CompletionInfo(0, 0, "hello"), new CompletionInfo(1, 1, "help")};
        // The completions replace the candidates, and tapping index 1 commits "help".
        ime.onDisplayCompletions(completions);
        assertEquals(Arrays.asList("hello", "help"), candidates());
        ViewGroup row = (ViewGroup) ImeHost.find(ime, CandidateView.class).getChildAt(0);
        row.getChildAt(1).performClick();
        // The completions are shown again so the bar holds them once more. A right swipe then
        // commits the first one, "hello", after "help".
        ime.onDisplayCompletions(completions);
        ime.swipeRight();
        assertEquals("helphello", text());
    }

    @Test
    public void emojiPopupTypesDeletesAndCloses() {
        PopupWindow popup = openEmoji();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // Index 0 of the emoji array types one emoji. Once the looper runs, the delete button
        // removes all of it, both of its UTF-16 chars.
        ImeHost.find(content, EmojiGridView.class).performItemClick(null, 0, 0);
        assertEquals("😀", text());
        content.findViewById(R.id.emoji_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", text());
        // The close button hides the popup.
        content.findViewById(R.id.emoji_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void emojiAfterAComposedWordFollowsItsFirstCandidate() {
        press(ime, 'n', 'i');
        // Picking an emoji while "ni" is composing commits the first candidate, 你, before the
        // emoji.
        ImeHost.find(openEmoji().getContentView(), EmojiGridView.class).performItemClick(null, 1, 1);
        assertEquals("你😁", text());
    }

    @Test
    public void themeKeyCyclesThirteenBackgroundsAndTheChoicePersists() {
        // Two presses of -17 land on a white background. A second service built afterwards shows
        // the same colour, so the choice is stored, not held only in memory.
        press(ime, -17, -17);
        assertEquals(Color.WHITE, ((ColorDrawable) ImeHost.find(ime, chinese_ef.class).getBackground()).getColor());
        chinese_ij next = ImeHost.create(chinese_ij.class);
        ImeHost.start(next, InputType.TYPE_CLASS_TEXT);
        assertEquals(Color.WHITE, ((ColorDrawable) ImeHost.find(next, chinese_ef.class).getBackground()).getColor());
        // i runs from 2 to 12, adding eleven presses for thirteen in all, and the stored theme is
        // back at 0, so the cycle has thirteen steps.
        for (int i = 2; i < 13; i++) {
            press(next, -17);
        }
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(next).getInt("theme", -1));
    }

    @Test
    public void settingsKeyOpensTheSettingsWhoseChangesTakeEffectAtOnce() {
        // -16 starts the settings activity by intent, and the test then launches that intent
        // itself.
        press(ime, -16);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(chinese_jk.class.getName(), started.getComponent().getClassName());
        chinese_jk settings = Robolectric.buildActivity(chinese_jk.class, started).setup().get();
        ((CheckBoxPreference) settings.findPreference("prefPrediction")).setChecked(false);
        press(ime, 'n', 'i');
        assertEquals("ni", text());
        assertFalse(composing());
    }

    @Test
    public void hideKeyAndDownSwipeCommitTheWord() {
        // KEYCODE_CANCEL commits the first candidate of "ni", and a down swipe does the same for
        // "wo".
        press(ime, 'n', 'i', Keyboard.KEYCODE_CANCEL);
        assertEquals("你", text());
        press(ime, 'w', 'o');
        ime.swipeDown();
        assertEquals("你我", text());
        assertFalse(composing());
    }

    @Test
    public void hardwareKeysComposeAltSpaceTypesAndroidAndDeleteEditsTheWord() {
        // Space with the Alt meta state types the word "android".
        ime.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON));
        ShadowLooper.idleMainLooper();
        assertEquals("android", text());
        hardwareKey(KeyEvent.KEYCODE_N);
        hardwareKey(KeyEvent.KEYCODE_I);
        assertEquals(NI, candidates());
        // Hardware delete removes only the last composed letter, leaving "n" still composing.
        hardwareKey(KeyEvent.KEYCODE_DEL);
        assertEquals("androidn", text());
        assertTrue(composing());
    }

    @Test
    public void specialSeparatorEndsTheWord() {
        // The apostrophe makes "ni" go in as typed rather than as a candidate, followed by itself
        // and then 'h'.
        press(ime, 'n', 'i', '\'', 'h');
        assertEquals("ni'h", text());
    }

    @Test
    public void comKeyLeavesTheCursorAfterItsText() {
        editor = ImeHost.start(ime, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // -200 then -1 shows the .com keyboard. A key with text is reported through onText, as the
        // keyboard view would report it.
        press(ime, -200, -1);
        for (Keyboard.Key key : ImeHost.find(ime, chinese_ef.class).getKeyboard().getKeys()) {
            if (key.text != null) {
                ime.onText(key.text);
            }
        }
        // The 'x' lands after ".com", so the cursor was left at the end of the inserted text.
        press(ime, 'x');
        assertEquals(".comx", text());
    }
}
