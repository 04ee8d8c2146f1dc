/*
 * Keeps the user's own casing on a suggestion that extends what they typed.
 */
package suggestion;

public class WordMatcher {

    /**
     * Where the suggestion starts with the typed text, ignoring case, the typed letters stand in
     * their place; else the suggestion comes back as it is.
     */
    public static String formatSuggestion(String typed, String suggestion) {
        // For example, typed "Ni" and suggestion "nihao" give "Nihao". Typed text longer than the
        // suggestion never matches.
        if (suggestion.regionMatches(true, 0, typed, 0, typed.length())) {
            return typed + suggestion.substring(typed.length());
        }
        return suggestion;
    }
}
