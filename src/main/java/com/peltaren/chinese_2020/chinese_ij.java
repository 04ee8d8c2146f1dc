/*
 * Runs a soft-keyboard input method. It builds a set of keyboard layouts and turns taps on the
 * on-screen view, or hardware key presses, into text committed to the focused editor. It also
 * keeps a composing buffer whose contents drive dictionary suggestions in a candidate bar. onKey
 * is the single dispatch point: it sends separators, deletes, layout-switch codes and plain
 * characters to helpers, and those helpers share composingText, the shift flags and the keyboard
 * view. onCreate loads preferences and the dictionary, and onInitializeInterface builds the
 * layouts. onStartInput picks a layout for the field and labels its Enter key, and
 * onStartInputView puts that layout on the view that onCreateInputView inflated.
 */
package com.peltaren.chinese_2020;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.adyala.free.apps.input.language.chinese.keyboard.hanzi.text.writing.program.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import emoji.EmojiGridView;
import emoji.EmojiPopup;

import emojidata.EmojiItem;

import suggestion.CandidateView;
import suggestion.WordDictionary;
import suggestion.WordMatcher;

/**
 * The service is its own listener for key actions from the keyboard view and for shared-preference
 * changes, so every tap and every settings edit lands in methods of this one instance.
 */
@SuppressLint("NewApi")
public class chinese_ij extends InputMethodService implements KeyboardView.OnKeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set only in onStartInput, for auto-complete fields shown fullscreen. While true,
     * onDisplayCompletions and pickCandidate work with the editor's completions, and
     * updateSuggestions leaves the candidate bar alone.
     */
    private boolean fullscreenInput;
    /**
     * Static, so one list is shared by all instances; onCreate appends thirteen short words to it.
     */
    private static final List commonWords = new ArrayList<String>();
    /**
     * Read from prefPrediction, but onStartInput clears it and reloads it only for text fields,
     * then clears it again for password, e-mail, URI, filter and auto-complete variations. While
     * false, handleCharacter commits each character at once and hardware keys skip
     * translateKeyEvent.
     */
    private boolean predictionEnabled;
    /**
     * Loaded from the raw dict resource in onCreate; updateComposingSuggestions looks up the
     * lowercased composing word in it.
     */
    private WordDictionary dictionary;
    /**
     * When true, a non-word character replaces the typed word with the first suggestion; when
     * false, the word is committed exactly as typed.
     */
    private boolean autoCompleteEnabled;
    private Vibrator vibrator;
    private boolean vibrateEnabled;
    private boolean soundEnabled;
    private SharedPreferences prefs;
    private boolean keyPreviewEnabled;
    /**
     * Fallback list for commitSuggestion when no candidate view exists; updateSuggestions shows it
     * instead of the raw typed text when it is non-empty.
     */
    private List suggestions;
    /**
     * Width compared by onInitializeInterface, so that a later call with the same width skips
     * rebuilding every layout.
     */
    private int keyboardMaxWidth;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Editor-supplied completions kept by onDisplayCompletions; pickCandidate indexes this array
     * by the tapped position.
     */
    private CompletionInfo[] completions;
    /**
     * Characters from the word_separators resource; onKey treats any code found here as the end of
     * a word.
     */
    private String wordSeparators;

    private CandidateView candidateView;
    /**
     * Set by updateShiftState and the layout setters; onKey reads it to decide whether an
     * uppercase letter code first switches the view to numericKeyboard.
     */
    private boolean shifted;
    private chinese_ef keyboardView;
    /**
     * Meta-key state carried across hardware key events through MetaKeyKeyListener; onStartInput
     * resets it to 0 unless the input is restarting.
     */
    private long metaState;

    private InputMethodManager inputMethodManager;
    private AdView adView;
    Drawable keyBackground;

    /**
     * Layout that onStartInput chose for the field and whose Enter key it labelled; onFinishInput
     * resets it to mainKeyboard.
     */
    private EnterKeyboard currentKeyboard;
    private EnterKeyboard mainKeyboard;
    private EnterKeyboard alternateKeyboard;
    private EnterKeyboard symbolsKeyboard;
    private EnterKeyboard symbolsKeyboardAlt;
    private EnterKeyboard textKeyboard;
    private EnterKeyboard emailKeyboard;
    private EnterKeyboard numericKeyboard;
    private EnterKeyboard digitsKeyboard;
    private EnterKeyboard altSymbolKeyboard;
    /**
     * Checked only after wordSeparators matches: a code found in both goes through handleCharacter
     * like a typed character instead of committing the word first.
     */
    private String specialSeparators;
    /**
     * Saved under INPUT_LANGUAGE; 0 selects mainKeyboard and any other value selects
     * numericKeyboard.
     */
    private int inputLanguage;
    private EmojiPopup emojiPopup = null;
    /**
     * The word being typed. updateComposingSuggestions mirrors it into the editor's composing
     * region. It is emptied whenever a word is committed, input starts or finishes, the
     * configuration changes or the cursor leaves the composing region.
     */
    private StringBuilder composingText = new StringBuilder();
    private boolean capsEnabled;
    /**
     * True while toggleShiftKeyboard shows alternateKeyboard; the next ordinary character in onKey
     * switches back to mainKeyboard, so the alternate layout lasts for one character.
     */
    private boolean alternateActive = false;
    /**
     * Index into themeResIds, persisted under the theme key; cycleTheme wraps it back to 0 after
     * the last entry.
     */
    private int themeIndex = 0;
    private String[][] wordChoices;

    /**
     * Thirteen backgrounds indexed by themeIndex, mixing drawables and colors, which getDrawable
     * both accepts. The index must stay within 0 to 12, because applyTheme catches only
     * OutOfMemoryError.
     */
    private int[] themeResIds = new int[] {
            R.drawable.eleven_img,
            R.drawable.two_img,
            R.color.colorWhite,
            R.drawable.four_img,
            R.drawable.five_img,
            R.color.DarkGreen,
            R.drawable.seven_img,
            R.drawable.ten_img,
            R.drawable.nine_img,
            R.drawable.one_img,
            R.drawable.eight_img,
            R.drawable.twelve_img,
            R.drawable.thirteen_img
    };
    /**
     * Last text given to setComposingWord; that method does not touch composingText.
     */
    private String composingWord = "";
    /**
     * One-shot flag: when it holds ADD_SPACE, commitSuggestion appends a space to the chosen
     * suggestion and then clears it.
     */
    private String pendingAction = "";

    /**
     * Reads prefKeyPreview (default true) from the service's prefs field; onPress turns the
     * preview bubble on only while this is true.
     */
    private void loadKeyPreview(SharedPreferences sharedPreferences) {
        keyPreviewEnabled = prefs.getBoolean("prefKeyPreview", true);
    }

    /**
     * Enter and digits go out as real key events, so the editor handles them as physical keys, for
     * example running its Enter action. Any other separator is committed as plain text.
     */
    private void commitKey(int primaryCode) {
        switch (primaryCode) {
            case '\n':
                sendKeyPress(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (primaryCode >= '0' && primaryCode <= '9') {
                    // Maps a digit character to its key code: '7' (55) minus ('0' 48 minus
                    // KEYCODE_0 7, which is 41) gives 14, which is KEYCODE_7.
                    sendKeyPress(primaryCode - ('0' - KeyEvent.KEYCODE_0));
                } else {
                    getCurrentInputConnection().commitText(
                            String.valueOf((char) primaryCode), 1);
                }
                break;
        }
    }



    private void applyTheme(int themeId) {

        try {
            // Colors and images from themeResIds both come back as a Drawable here.
            keyBackground = getResources().getDrawable(themeResIds[themeId]);
            // setBackground exists only from API 16, so older devices take the deprecated
            // setBackgroundDrawable path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                keyboardView.setBackground(keyBackground);
            } else {
                keyboardView.setBackgroundDrawable(keyBackground);
            }

        } catch (OutOfMemoryError e) {
            // Keep the current background if the image can't be loaded.
        }
    }

    /**
     * Shows the layout matching the saved inputLanguage; onCreateInputView calls it before
     * returning the view.
     */
    private void updateKeyboard() {
        if (inputLanguage == 0) {
            keyboardView.setKeyboard(mainKeyboard);
        } else {
            keyboardView.setKeyboard(numericKeyboard);
        }

    }

    private void openSettings() {
        Intent intent = new Intent(chinese_ij.this, chinese_jk.class);
        // A service has no activity task of its own, so the settings screen must be started in a
        // new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Plays the system key-click effect at half volume on each tap when soundEnabled is set.
     */
    private void playKeySound(char c) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
    }


    /**
     * Advances to the next background and persists it: index 5 becomes 6, while index 12 (the last
     * of 13) wraps to 0. The saved value is what onCreateInputView applies the next time the view
     * is built.
     */
    private void cycleTheme() {
        prefsEditor = prefs.edit();
        if (themeIndex < themeResIds.length - 1) {
            themeIndex++;
            applyTheme(themeIndex);
            prefsEditor.putInt("theme", themeIndex);
        } else {
            themeIndex = 0;
            prefsEditor.putInt("theme", 0);
            applyTheme(themeIndex);
        }

        prefsEditor.commit();
    }

    /**
     * Turns a hardware key press into a character using the tracked meta state, merges it with a
     * pending dead accent, and feeds the result to onKey as if it had been tapped. It returns
     * false when the key yields no character or there is no input connection, so the caller falls
     * back to the default handling.
     */
    private boolean translateKeyEvent(int keyCode, KeyEvent event) {
        int c = 0;
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode,
                event);
        int newMetaState = MetaKeyKeyListener.getMetaState(metaState);
        c = event.getUnicodeChar(newMetaState);
        // Clears one-shot meta states such as a single Shift press once they have been applied to
        // this key.
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
        InputConnection ic = getCurrentInputConnection();

        if (c == 0 || ic == null) {
            return false;
        }

        // A dead key reports its accent with the COMBINING_ACCENT bit set; masking leaves only the
        // accent character, which then goes to onKey like any other character.
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }

        // If the last composed character combines with this one, getDeadChar returns the merged
        // character, which replaces it. For example, an acute accent followed by 'e' yields 'é'.
        if (composingText.length() > 0) {
            char accent = composingText.charAt(composingText.length() - 1);
            int composed = KeyEvent.getDeadChar(accent, c);

            if (composed != 0) {
                c = composed;
                composingText.setLength(composingText.length() - 1);

            }
        }

        onKey(c, null);

        return true;
    }

    /**
     * Refreshes the candidate bar. It shows the stored suggestions, or the raw composing text when
     * there are none, and clears the bar when nothing is composed. In fullscreen auto-complete
     * mode it does nothing, leaving the bar to onDisplayCompletions.
     */
    private void updateSuggestions() {
        if (!fullscreenInput) {
            if (composingText.length() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                if (suggestions != null && suggestions.size() > 0) {
                    for (int i = 0; i < suggestions.size(); i++)
                        list.add((String) suggestions.get(i));
                } else {
                    list.add(composingText.toString());
                }

                updateCandidates(list, wordChoices, true, true);
            } else {
                updateCandidates(null, null, false, false);
            }
        }
    }

    /**
     * Pushes the buffer into the editor as composing text, then looks up the lowercased word and
     * passes each match through WordMatcher.formatSuggestion together with the typed text. The
     * entries of the returned list are replaced in place before the list goes to the bar.
     */
    private void updateComposingSuggestions() {
        getCurrentInputConnection().setComposingText(composingText, 1);

        String word = composingText.toString().toLowerCase();
        List<String> suggestions = dictionary.lookup(word);

        for (int i = 0; i < suggestions.size(); i++) {
            suggestions.set(i, WordMatcher.formatSuggestion(
                    composingText.toString(), suggestions.get(i)));
        }

        updateCandidates(suggestions, null, true, true);
    }

    /**
     * Acts only while mainKeyboard is on the view. Shift turns on when capsEnabled is set or when
     * the editor reports a caps mode at the cursor for the field's input type, for example at the
     * start of a sentence in a sentence-capitalised field.
     */
    private void updateShiftState(EditorInfo attr) {
        if (attr != null
                && keyboardView != null && mainKeyboard == keyboardView.getKeyboard()) {
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(
                        attr.inputType);
            }
            shifted = (capsEnabled || caps != 0);
            keyboardView.setShifted(shifted);
        }
    }

    /**
     * Fixed 100 ms pulse per tap when vibrateEnabled is set.
     */
    private void vibrateKey(char c) {
        vibrator.vibrate(100);
    }

    private void commitCodePoint(int code) {
        // Character.toChars turns a code point above U+FFFF into a surrogate pair, so it commits
        // as one character.
        getCurrentInputConnection()
                .commitText(String.valueOf(Character.toChars(code)), 1);
    }

    /**
     * Commits the first candidate in place of the typed word, or the typed text itself when there
     * is no candidate list.
     */
    private void commitPendingWord(InputConnection ic) {
        commitSuggestion(ic, 0);
    }


    /**
     * Does nothing when the buffer is empty. Otherwise the entry at index in the candidate view's
     * list, or in the stored list when no view exists, replaces the composing region. An index
     * past the end of the list commits the typed text instead.
     */
    private void commitSuggestion(InputConnection ic, int index) {
        if (composingText.length() > 0) {
            List<String> localSuggestionList;
            if (candidateView != null) {
                localSuggestionList = candidateView.getSuggestions();
            } else {
                localSuggestionList = suggestions;
            }
            if (localSuggestionList != null
                    && localSuggestionList.size() > index) {
                String currentText = localSuggestionList.get(index);
                if (pendingAction == "ADD_SPACE") {
                    ic.commitText(currentText + " ", 1);
                    pendingAction = "";
                } else {
                    ic.commitText(currentText, 1);
                }

            } else {
                ic.commitText(composingText, 1);
            }
            // Emptied after the commit, so the next letter starts a new word.
            composingText.setLength(0);

            updateSuggestions();
        }
    }

    /**
     * Shows numericKeyboard and saves 1, so onStartInput picks the same layout for later fields.
     * Nothing happens while no view exists.
     */
    private void switchToAlternateLanguage() {
        if (keyboardView == null){

        }else {
            keyboardView.setKeyboard(numericKeyboard);
            saveInputLanguage(1);
        }

    }
    /**
     * Counterpart of switchToAlternateLanguage: shows mainKeyboard and saves 0.
     */
    private void switchToPrimaryLanguage() {
        if (keyboardView == null){

        }else {
            keyboardView.setKeyboard(mainKeyboard);
            saveInputLanguage(0);
        }
    }

    /**
     * With the buffer "ab", it shrinks to "a" and the suggestions are refreshed. With "a",
     * committing an empty string replaces the one-character composing region, so the character
     * disappears. With an empty buffer, a real DEL key event deletes in the editor.
     */
    private void handleDelete() {
        int length = composingText.length();

        if (length > 1) {
            composingText.delete(length - 1, length);
            updateComposingSuggestions();
        } else if (length > 0) {
            composingText.setLength(0);
            getCurrentInputConnection().commitText("", 0);

            updateSuggestions();
        } else {
            sendKeyPress(KeyEvent.KEYCODE_DEL);
        }

        updateShiftState(getCurrentInputEditorInfo());
    }

    /**
     * Swaps paired layouts: mainKeyboard and alternateKeyboard switch both ways, as do the two
     * symbol layouts, and emailKeyboard goes to textKeyboard. Any other layout is left as it is.
     */
    private void toggleShiftKeyboard() {

        if (keyboardView == null){

        }else {
            EnterKeyboard current = (EnterKeyboard) keyboardView.getKeyboard();

            if (current == mainKeyboard) {
                keyboardView.setKeyboard(alternateKeyboard);
                alternateActive = true;
            } else if (current == alternateKeyboard) {
                keyboardView.setKeyboard(mainKeyboard);
                alternateActive = false;
            } else if (current == symbolsKeyboard) {
                keyboardView.setKeyboard(symbolsKeyboardAlt);
            } else if (current == symbolsKeyboardAlt) {
                keyboardView.setKeyboard(symbolsKeyboard);
            } else if (current == emailKeyboard) {
                keyboardView.setKeyboard(textKeyboard);
            }
        }

    }

    /**
     * Gives feedback first, then uppercases the code while the view is shifted. The character then
     * either extends the word (a letter or digit with prediction on) or ends it and is committed
     * after it.
     */
    private void handleCharacter(int primaryCode, int[] keyCodes) {
        if (vibrateEnabled) {
            vibrateKey((char) primaryCode);
        }
        if (soundEnabled) {
            playKeySound((char) primaryCode);
        }

        // The shift state is consulted only while the view is on screen, because hardware keys can
        // arrive through onKey with no view shown.
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }

        if (predictionEnabled) {
            if (isWordCharacter(primaryCode)) {
                composingText.append((char) primaryCode);
                updateComposingSuggestions();
            } else {
                if (autoCompleteEnabled) {
                    commitPendingWord(getCurrentInputConnection());
                    commitCodePoint(primaryCode);
                } else {
                    // The typed text is committed as it is, and the bar is cleared before the
                    // character itself is committed.
                    getCurrentInputConnection().commitText(composingText, 1);
                    composingText.setLength(0);
                    updateSuggestions();
                    commitCodePoint(primaryCode);
                }

            }
        } else {
            commitCodePoint(primaryCode);
        }

        updateShiftState(getCurrentInputEditorInfo());

    }

    /**
     * The word is committed before hiding, so it is not left as uncommitted composing text when
     * the window goes away.
     */
    private void hideKeyboard() {
        commitPendingWord(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closing();
    }

    private void setNumericKeyboard() {
        keyboardView.setKeyboard(numericKeyboard);
        shifted = false;
    }

    private void setSymbolKeyboard() {
        keyboardView.setKeyboard(altSymbolKeyboard);
        shifted = true;
    }
    private void setTextKeyboard() {
        if (keyboardView == null);
        else {
            keyboardView.setKeyboard(textKeyboard);
        }

    }

    /**
     * Either symbol layout returns to mainKeyboard; any other layout goes to symbolsKeyboard,
     * which is forced unshifted first.
     */
    private void toggleShift() {
        if (keyboardView == null){

        }else {
            EnterKeyboard current = (EnterKeyboard)keyboardView.getKeyboard();
            EnterKeyboard requestedKeyboard;

            if (current == symbolsKeyboard || current == symbolsKeyboardAlt) {
                requestedKeyboard = mainKeyboard;
            } else {
                requestedKeyboard = symbolsKeyboard;
            }

            if (requestedKeyboard == symbolsKeyboard) {
                requestedKeyboard.setShifted(false);
            }

            keyboardView.setKeyboard(requestedKeyboard);
        }
    }

    /**
     * numericKeyboard moves to digitsKeyboard, and textKeyboard and emailKeyboard swap; other
     * layouts stay unchanged.
     */
    private void toggleKeyboardMode() {
        if (keyboardView == null){

        }else {
            EnterKeyboard current = (EnterKeyboard) keyboardView.getKeyboard();

            if (current == numericKeyboard) {
                keyboardView.setKeyboard(digitsKeyboard);
                shifted = false;
            } else if (current == textKeyboard) {
                keyboardView.setKeyboard(emailKeyboard);
            } else if (current == emailKeyboard) {
                keyboardView.setKeyboard(textKeyboard);
            }
        }
    }

    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            // Outside fullscreen, the content inset is set to the visible inset, so the
            // application resizes around the whole visible keyboard window, candidate bar
            // included.
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /**
     * Ends the one-character stay on alternateKeyboard.
     */
    private void resetToMainKeyboard() {
        keyboardView.setKeyboard(mainKeyboard);
        alternateActive = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Commit the composed word before the configuration changes.
        InputConnection ic = getCurrentInputConnection();

        if (composingText.length() > 0 && ic != null) {
            ic.commitText(composingText, 1);
            composingText.setLength(0);
            updateSuggestions();
        }

        // The framework handles the change only after the buffer has been committed and emptied.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences are registered before anything is read from them, so later edits reach
        // onSharedPreferenceChanged.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Load saved theme
        themeIndex = prefs.getInt("theme", 0);
        inputLanguage = prefs.getInt("INPUT_LANGUAGE", 0);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        wordSeparators = getResources().getString(R.string.word_separators);
        specialSeparators = getResources().getString(R.string.special_separators);
        // The whole dictionary is parsed from the raw resource once, when the service is created.
        dictionary = WordDictionary.load(getResources()
                .openRawResource(R.raw.dict));

        commonWords.add("the");
        commonWords.add("of");
        commonWords.add("and");
        commonWords.add("to");
        commonWords.add("in");
        commonWords.add("for");
        commonWords.add("is");
        commonWords.add("on");
        commonWords.add("that");
        commonWords.add("by");
        commonWords.add("with");
        commonWords.add("this");
        commonWords.add("i");
    }

    @Override
    public View onCreateCandidatesView() {

        // Inflates a bar that holds an ad slot and a words area. The CandidateView is created
        // here, added to the words area, and given this service through setService.
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View candidate = inflater.inflate(
                R.layout.chinese_lo_fg, null);

        LinearLayout wordsBar = candidate
                .findViewById(R.id.wordsbar);

        // A banner from an earlier candidate bar is replaced here, so it is destroyed first.
        if (adView != null) {
            adView.destroy();
        }
        // A 50dp-high banner is created for each new candidate bar and loaded asynchronously by
        // loadAd.
        adView = new AdView(this, "YOUR_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_50);

        LinearLayout adLayout = candidate
                .findViewById(R.id.banner_on_keyboard);
        adLayout.addView(adView);
        // Request an ad
        adView.loadAd();

        candidateView = new CandidateView(this);
        candidateView.setService(this);
        setCandidatesViewShown(true);

        // Full width with a 0.5 weight within its parent LinearLayout.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.weight = 0.5f;
        wordsBar.setLayoutParams(linearParams);

        wordsBar.addView(candidateView);

        return wordsBar;
    }

    /**
     * Inflates the keyboard view, applies the saved theme and loads the four preference flags
     * before choosing a layout. It builds the candidate bar directly and installs it. The preview
     * is disabled here and turned on per key in onPress.
     */
    @Override
    public View onCreateInputView() {
        keyboardView = (chinese_ef) getLayoutInflater()
                .inflate(R.layout.chinese_lo_cd, null);

        // Load current theme from preferences.
        themeIndex = prefs.getInt("theme", 0);

        applyTheme(themeIndex);

        keyboardView.setOnKeyboardActionListener(this);

        loadVibrationAndSound(prefs);
        loadKeyPreview(prefs);
        loadAutoComplete(prefs);
        loadPrediction(prefs);
        updateKeyboard();

        setCandidatesView(onCreateCandidatesView());

        keyboardView.setPreviewEnabled(false);
        return keyboardView;
    }

    @Override
    public void onDestroy() {
        // The banner is released before the service itself is torn down.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();

    }
    /**
     * Used only in fullscreen auto-complete mode. A null array clears the bar; otherwise each
     * non-null completion's text is listed as a candidate.
     */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (fullscreenInput) {
            this.completions = completions;
            if (completions == null) {
                updateCandidates(null, null, false, false);
            } else {
                List<String> stringList = new ArrayList<String>();
                for (int i = 0; i < completions.length; i++) {
                    CompletionInfo ci = completions[i];
                    if (ci != null) {
                        stringList.add(ci.getText().toString());
                    }
                }

                updateCandidates(stringList, null, true, true);
            }
        }
    }

    /**
     * Clears the buffer and hides the bar. The next layout is reset to mainKeyboard, and closing
     * on the view dismisses any key previews or popups.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composingText.setLength(0);
        updateSuggestions();
        setCandidatesViewShown(false);
        currentKeyboard = mainKeyboard;
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    /**
     * The first call, while mainKeyboard is null, always builds every layout. Later calls rebuild
     * them only when getMaxWidth returns a different width from keyboardMaxWidth, for example
     * after rotation.
     */
    @Override
    public void onInitializeInterface() {
        if (mainKeyboard != null) {
            // Rebuild the keyboards only if the available width has changed.
            int displayWidth = getMaxWidth();
            if (displayWidth == keyboardMaxWidth) {
                return;
            }
            keyboardMaxWidth = displayWidth;
        }

        mainKeyboard = new EnterKeyboard(this, R.xml.chinese_two);
        alternateKeyboard = new EnterKeyboard(this,
                R.xml.chinese_eight);
        symbolsKeyboard = new EnterKeyboard(this,
                R.xml.chinese_nine);
        symbolsKeyboardAlt = new EnterKeyboard(this,
                R.xml.chinese_five);
        textKeyboard = new EnterKeyboard(this,
                R.xml.chinese_four);
        emailKeyboard = new EnterKeyboard(this,
                R.xml.chinese_fourteen);
        numericKeyboard = new EnterKeyboard(this,
                R.xml.chinese_three);
        digitsKeyboard = new EnterKeyboard(this,
                R.xml.chinese_seven);
        altSymbolKeyboard = new EnterKeyboard(this,
                R.xml.chinese_thirteen);
    }
    /**
     * Separators are checked before any other code, so a code found in wordSeparators is never
     * treated as a command. The negative codes each map to a single layout, settings, theme or
     * emoji action. An uppercase code from 65 to 90 ('A' to 'Z') arriving while shifted is false
     * first switches the view to numericKeyboard, then is typed.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        if (isWordSeparator(primaryCode)) {
            if (isSpecialSeparator(primaryCode)) {

                handleCharacter(primaryCode, keyCodes);

                keyboardView.getKeyboard();
            } else {
                // The pending word is committed first, so the separator lands after it.
                commitPendingWord(getCurrentInputConnection());
                commitKey(primaryCode);
                updateShiftState(getCurrentInputEditorInfo());
            }
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleDelete();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            toggleKeyboardMode();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            hideKeyboard();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            toggleShift();

        } else if (primaryCode == -11) {
            setSymbolKeyboard();
        } else if (primaryCode == -12) {
            setNumericKeyboard();
        } else if (primaryCode == -15) {
            switchToAlternateLanguage();
        }   else if (primaryCode == -14) {
            switchToPrimaryLanguage();
        } else if (primaryCode == -100) {
            toggleShiftKeyboard();
        } else if (primaryCode == -200) {
            setTextKeyboard();
        } else if (primaryCode == -300) {
            showEmojiPopup();

        }  else if (primaryCode == -16) {
            openSettings();
        } else if (primaryCode == -17) {
            cycleTheme();
        } else {
            if (primaryCode >= 65 && primaryCode <= 90 && (!shifted)) {
                setNumericKeyboard();
            }
            if (alternateActive) {
                resetToMainKeyboard();
            }
            handleCharacter(primaryCode, keyCodes);

        }

    }

    /**
     * Swipe up is accepted and ignored.
     */
    @Override
    public void swipeUp() {
    }
    /**
     * Back first lets the view close its own popups. Enter returns false, so the key is left to
     * the application. DEL is consumed only while a word is being composed; otherwise the editor
     * deletes normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }

                break;

            case KeyEvent.KEYCODE_ENTER:
                return false;

            case KeyEvent.KEYCODE_DEL:
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_SPACE:
                // Alt+Space types the word ANDROID.
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();

                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyPress(KeyEvent.KEYCODE_A);
                        sendKeyPress(KeyEvent.KEYCODE_N);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        sendKeyPress(KeyEvent.KEYCODE_R);
                        sendKeyPress(KeyEvent.KEYCODE_O);
                        sendKeyPress(KeyEvent.KEYCODE_I);
                        sendKeyPress(KeyEvent.KEYCODE_D);

                        return true;
                    }
                }

            // A Space without Alt, or with Alt when there is no connection, falls through here and
            // is translated like any other printable key.
            default:
                if (predictionEnabled && translateKeyEvent(keyCode, event)) {
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }

                break;

            case KeyEvent.KEYCODE_ENTER:
                return false;

            case KeyEvent.KEYCODE_DEL:
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_SPACE:
                // Alt+Space types the word ANDROID.
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();

                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyPress(KeyEvent.KEYCODE_A);
                        sendKeyPress(KeyEvent.KEYCODE_N);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        sendKeyPress(KeyEvent.KEYCODE_R);
                        sendKeyPress(KeyEvent.KEYCODE_O);
                        sendKeyPress(KeyEvent.KEYCODE_I);
                        sendKeyPress(KeyEvent.KEYCODE_D);

                        return true;
                    }
                }

            default:
                if (predictionEnabled && translateKeyEvent(keyCode, event)) {
                    return true;
                }
        }
        return super.onKeyLongPress(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (predictionEnabled) {
            // Releasing a meta key updates the tracked state; this happens only with prediction
            // on, the same condition under which onKeyDown translates keys.
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode,
                    event);
        }

        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onPress(int primaryCode) {
        switch (primaryCode) {
            case Keyboard.KEYCODE_SHIFT:
            case Keyboard.KEYCODE_MODE_CHANGE:
            case -11:
            case -12:
            case -14:
            case -17:
            case -15:
            case '\n':
            case ' ':
            case -100:
            case -200:
            case -16:
                keyboardView.setPreviewEnabled(false);

                break;

            default:
                try {
                    if (keyPreviewEnabled) {
                        keyboardView.setPreviewEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }
    @Override
    public void onRelease(int primaryCode) {
        keyboardView.setPreviewEnabled(false);
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

        loadVibrationAndSound(sp);
        loadKeyPreview(sp);
        loadAutoComplete(sp);
        loadPrediction(sp);
    }
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        composingText.setLength(0);
        updateSuggestions();
        if (!restarting) {
            metaState = 0;
        }

        // Reset here, so only the TYPE_CLASS_TEXT branch can turn prediction back on.
        predictionEnabled = false;

        fullscreenInput = false;
        completions = null;
        inputLanguage = prefs.getInt("INPUT_LANGUAGE", 0);

        switch (attribute.inputType & InputType.TYPE_MASK_CLASS ) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:

                currentKeyboard = textKeyboard;
                break;

            case InputType.TYPE_CLASS_TEXT:
                if (inputLanguage == 0) {
                    currentKeyboard = mainKeyboard;
                } else {
                    currentKeyboard = numericKeyboard;
                }
                // We now look for a few special variations of text that will
                // modify our behavior.
                loadPrediction(prefs);

                int variation = attribute.inputType
                        & InputType.TYPE_MASK_VARIATION;

                // Do not display predictions / what the user is typing when
                // they are entering a password
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    predictionEnabled = false;
                }

                // Do not display predictions / what the user is typing when
                // they are typing e-mail addresses, URI, or filter text

                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    predictionEnabled = false;
                }

                // Auto-complete fields supply their own completions; they are
                // shown only in fullscreen mode.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    predictionEnabled = false;
                    fullscreenInput = isFullscreenMode();
                }
                updateShiftState(attribute);
                break;

            default:
                if (inputLanguage == 0) {
                    currentKeyboard = mainKeyboard;
                } else {
                    currentKeyboard = numericKeyboard;
                }

                updateShiftState(attribute);
        }

        // Labels the Enter key of the chosen layout from the field's action options before
        // onStartInputView shows it.
        currentKeyboard.updateEnterKey(getResources(), attribute.imeOptions);
    }
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        // Shows the keyboard that onStartInput chose for the field and whose Enter key it labelled.
        keyboardView.setKeyboard(currentKeyboard);
        keyboardView.closing();
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // The batch makes the commit of the pending word and of the key text reach the editor as a
        // single change.
        ic.beginBatchEdit();

        commitPendingWord(ic);

        // With a cursor position of 1 the cursor ends after the inserted text.
        ic.commitText(text, 1);

        ic.endBatchEdit();
        updateShiftState(getCurrentInputEditorInfo());
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        if (composingText.length() > 0
                && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            composingText.setLength(0);
            updateSuggestions();

            InputConnection ic = getCurrentInputConnection();

            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }
    @Override
    public void swipeDown() {
        hideKeyboard();
    }
    @Override
    public void swipeLeft() {
        handleDelete();
    }
    @Override
    public void swipeRight() {
        if (fullscreenInput) {
            selectFirstCandidate();
        }
    }

    /**
     * Reads the prefAutoComplate key from the prefs field, defaulting to false.
     */
    private void loadAutoComplete(SharedPreferences sharedPreferences) {
        autoCompleteEnabled = prefs.getBoolean("prefAutoComplate", false);
    }

    /**
     * Reads prefPrediction from the prefs field, defaulting to true; onStartInput may override it
     * per field.
     */
    private void loadPrediction(SharedPreferences sharedPreferences) {
        predictionEnabled = prefs.getBoolean("prefPrediction", true);
    }

    /**
     * Vibration is read from the given preferences and sound from the prefs field; both default to
     * true.
     */
    private void loadVibrationAndSound(SharedPreferences sharedPreferences) {
        vibrateEnabled = sharedPreferences.getBoolean("prefVibrate", true);
        soundEnabled = prefs.getBoolean("prefSound", true);
    }

    public void selectFirstCandidate() {

        pickCandidate(0);
    }

    /**
     * In fullscreen mode with a valid index, it commits the editor's own completion and clears the
     * bar. Otherwise it commits the suggestion at viewIndex in place of the composed word,
     * followed by a space. With an empty buffer, commitSuggestion returns without committing
     * anything.
     */
    public void pickCandidate(int viewIndex) {
        if (fullscreenInput) {
            if (completions != null && viewIndex >= 0
                    && viewIndex < completions.length) {
                CompletionInfo ci = completions[viewIndex];
                System.out.println("ci ->->->> " + ci);
                getCurrentInputConnection().commitCompletion(ci);
                if (candidateView != null) {
                    candidateView.clear();
                }

                updateShiftState(getCurrentInputEditorInfo());
                return;
            }
        }
        if (composingText.length() > 0) {
            System.out.println("index " + viewIndex);

            // The one-shot space flag is set only here, where a composed word is committed; with
            // nothing composed it would stay set until a later, unrelated commit.
            pendingAction = "ADD_SPACE";
            commitSuggestion(getCurrentInputConnection(), viewIndex);
        } else if (composingText.length() == 0) {
            System.out.println("index " + viewIndex);

            commitSuggestion(getCurrentInputConnection(), viewIndex);
        }
    }

    /**
     * commit() writes synchronously, so the next onStartInput reads the new value. Because this
     * service listens to its own preferences, the write also triggers onSharedPreferenceChanged.
     */
    public void saveInputLanguage(int savedInputLanguageValue) {
        prefsEditor = prefs.edit();
        prefsEditor.putInt("INPUT_LANGUAGE",savedInputLanguageValue);
        // 0 selects mainKeyboard, 1 numericKeyboard; read back in onCreate and onStartInput.
        prefsEditor.commit();
    }



    /**
     * Shows the bar when there are candidates or an extract view is on screen, and never hides it
     * itself. The current composing text is passed along so the view can show what was typed.
     */
    public void updateCandidates(List<String> completions,
                                 String[][] wordChoices, boolean isCompleting, boolean typedWordValid) {
        System.out.println("completions>> " + completions);
        System.out.println("wordChoices>> " + wordChoices);
        System.out.println("completions>> " + isCompleting);
        System.out.println("typedWordValid>> " + typedWordValid);
        if ((completions != null && completions.size() > 0)) {
            setCandidatesViewShown(true);
        } else if (isExtractViewShown()) {
            setCandidatesViewShown(true);
        }

        if (candidateView != null) {
            candidateView.setSuggestions(completions, wordChoices, composingText.toString(),
                    isCompleting, typedWordValid);
        }
    }

    /**
     * Builds a new popup on every call, sized to the keyboard's height and anchored at the bottom
     * of its root view, so it covers the keys. Choosing an emoji commits it after the pending
     * word, and the popup's delete control routes to handleDelete.
     */
    public void showEmojiPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return;
        }
        View popupView = layoutInflater.inflate(R.layout.chinese_emoji_listview_layout, null);
        emojiPopup = new EmojiPopup(popupView, this);
        emojiPopup.setup();
        emojiPopup.setSize(LinearLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight());
        emojiPopup.showAtLocation(keyboardView.getRootView(), Gravity.BOTTOM, 0, 0);
        emojiPopup.setPopupListener(new EmojiPopup.EmojiPopupListener() {
            @Override
            public void onClose() {
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
            }

            @Override
            public void onSelect(int position) {

            }
        });
        emojiPopup.setEmojiSelectListener(new EmojiGridView.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(EmojiItem emojiItem) {
                // The pending word is committed as by any separator, then the emoji after it.
                commitPendingWord(getCurrentInputConnection());
                getCurrentInputConnection().commitText(emojiItem.getEmoji(), 1);
            }


        });
        emojiPopup.setClickListener(new EmojiPopup.EmojiPopupClickListener() {
            @Override
            public void onClick(View view) {
                handleDelete();
            }
        });
    }

    /**
     * Sets the editor's composing text directly and remembers it; a null argument is ignored.
     */
    public void setComposingWord(String s) {
        if (s != null) {
            getCurrentInputConnection().setComposingText(s, 1);
            composingWord = s;
        }
    }

    /**
     * Membership test on the single character formed by casting the code to char.
     */
    public boolean isSpecialSeparator(int primaryCode) {
        return specialSeparators.contains(String.valueOf((char) primaryCode));
    }
    public boolean isWordSeparator(int primaryCode) {
        return wordSeparators.contains(String.valueOf((char) primaryCode));
    }
    private boolean isWordCharacter(int primaryCode) {
        // Letters and digits of any script count as part of a word; everything else ends it.
        return Character.isLetter(primaryCode) || Character.isDigit(primaryCode);
    }
    /**
     * A down event followed by an up event forms one complete key press for the editor.
     */
    private void sendKeyPress(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));

    }
}
