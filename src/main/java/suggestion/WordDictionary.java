/*
 * Holds every pinyin and word pair in memory in file order and answers each lookup by scanning all
 * of them for a prefix match.
 */
package suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin to Chinese words, read from res/raw/dict: one "pinyin word" pair a line.
 */
public class WordDictionary {

    private final List<String[]> entries = new ArrayList<String[]>();

    public static WordDictionary load(InputStream in) {
        WordDictionary dictionary = new WordDictionary();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is trimmed and split at the first run of whitespace into at most two
                // parts. For example, "ni  你" gives {"ni","你"}. A blank or one-field line gives
                // one part and is skipped, and any further spaces stay in the word.
                String[] pair = line.trim().split("\\s+", 2);
                if (pair.length == 2) {
                    dictionary.entries.add(pair);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionary;
    }

    /**
     * Returns a new list of the words whose pinyin starts with the given lower-case text, in file
     * order.
     */
    public List<String> lookup(String word) {
        List<String> words = new ArrayList<String>();
        for (String[] entry : entries) {
            // The match is case-sensitive and keeps duplicates. An empty word matches every entry.
            if (entry[0].startsWith(word)) {
                words.add(entry[1]);
            }
        }
        return words;
    }
}
