package app.core;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of small badges (new, year, rating) that a richer poster card shows in place of its single
 * badge views; a null text leaves that badge out.
 */
public final class BadgeRow extends LinearLayout {
    public BadgeRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public final void setBadges(String newText, String yearText, String ratingText) {
        removeAllViews();
        for (String text : new String[]{newText, yearText, ratingText}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            TextView badge = new TextView(getContext());
            badge.setText(text);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10f);
            badge.setBackgroundColor(0x99000000);
            badge.setPadding(6, 2, 6, 2);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(4);
            addView(badge, params);
        }
    }
}
