/*
 * Rebuilds a row of tappable text views from each new list and keeps that list so callers can read
 * it back. A tap gives the service only the index of the entry, so the service must read that
 * index against the same list it last sent here.
 */
package suggestion;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaren.chinese_2020.chinese_ij;

import java.util.List;

/**
 * The candidate bar: a scrolling row of the candidates; tapping one picks it through the service.
 */
public class CandidateView extends HorizontalScrollView {

    private final LinearLayout row;
    private chinese_ij service;
    private List<String> suggestions;

    public CandidateView(Context context) {
        super(context);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setService(chinese_ij service) {
        this.service = service;
    }

    /**
     * A null list empties the row, and getSuggestions then returns null. An empty list also leaves
     * an empty row but is kept as is.
     */
    public void setSuggestions(List<String> suggestions, String[][] wordChoices, String typedWord,
                               boolean completions, boolean typedWordValid) {
        this.suggestions = suggestions;
        row.removeAllViews();
        if (suggestions == null) {
            return;
        }
        for (int i = 0; i < suggestions.size(); i++) {
            // The loop index is copied into a final local so that each listener keeps its own
            // position; for example, the third view reports 2.
            final int index = i;
            TextView candidate = new TextView(getContext());
            candidate.setText(suggestions.get(i));
            candidate.setTextSize(20);
            candidate.setPadding(24, 12, 24, 12);
            candidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setService must have been called before any candidate is tapped.
                    service.pickCandidate(index);
                }
            });
            row.addView(candidate);
        }
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public void clear() {
        setSuggestions(null, null, "", false, false);
    }
}
