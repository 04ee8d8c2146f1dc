/*
 * Holds one emoji string as it passes from the grid to listeners.
 */
package emojidata;

/**
 * One emoji of the popup's grid.
 */
public class EmojiItem {

    private final String emoji;

    public EmojiItem(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
