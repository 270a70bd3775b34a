/*
 * Click handler shared by two kinds of view, chosen by kind. Kind 0 turns a sports guide list into
 * a detail page for one event. It records the event and its index on the activity, clears the
 * event rows, and adds a header row and a scrollable broadcaster list to the events container. Any
 * other kind closes a dialog and passes the clicked index to a callback. What first and second
 * hold depends on kind, so the constructor's arguments must match the branch that uses them.
 */
package app.core;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.SportsGuideActivity;

import java.util.Iterator;
import java.util.List;

public final class OptionClickListener implements View.OnClickListener {

    /**
     * 0 selects the sports detail branch; every other value selects the dialog branch.
     */
    public final int kind;

    public final Object first;

    public final Object second;
    public final int index;

    public OptionClickListener(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SportsGuideActivity sportsGuideActivity = (SportsGuideActivity) this.first;
                SportsEvent sportsEvent = (SportsEvent) this.second;
                int i = this.index;
                sportsGuideActivity.detailEvent = sportsEvent;
                sportsGuideActivity.focusIndex = i;
                // Pushes the next refresh time to the largest long value, which no millisecond
                // clock reading can reach.
                sportsGuideActivity.nextRefreshAt = Long.MAX_VALUE;
                (sportsGuideActivity.eventsContainer == null ? null : sportsGuideActivity.eventsContainer).removeAllViews();
                // The row lists are cleared along with the container's views, so they keep no
                // references to rows that are no longer on screen.
                sportsGuideActivity.rowViews.clear();
                sportsGuideActivity.rowHolders.clear();
                LinearLayout linearLayout = new LinearLayout(sportsGuideActivity);
                linearLayout.setGravity(16);
                linearLayout.setPadding(sportsGuideActivity.dp(12), sportsGuideActivity.dp(8), sportsGuideActivity.dp(12), sportsGuideActivity.dp(8));
                linearLayout.setBackground(sportsGuideActivity.rowBackground());
                linearLayout.setFocusable(true);
                linearLayout.setClickable(true);
                linearLayout.setOnClickListener(new ActionClickListener(sportsGuideActivity, 12));
                LinearLayout linearLayout2 = new LinearLayout(sportsGuideActivity);
                linearLayout2.setOrientation(1);
                TextView titleView = sportsGuideActivity.createTextView(sportsEvent.title, 17.0f, true);
                titleView.setMaxLines(2);
                linearLayout2.addView(titleView);
                String str2 = sportsEvent.competition;
                // Uses the sport's label when the competition is blank. For example, an empty
                // competition shows sportLabel(sport) instead.
                TextView subtitleView = sportsGuideActivity.createTextView(StringUtils3.isBlank(str2) ? sportsGuideActivity.sportLabel(sportsEvent.sport) : str2, 15.0f, false);
                subtitleView.setTextColor(-3355444);
                linearLayout2.addView(subtitleView);
                linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
                ImageView imageView = new ImageView(sportsGuideActivity);
                imageView.setImageResource(R.drawable.ic_chevron_right);
                // Turns the right chevron a quarter turn counter-clockwise so it points up.
                imageView.setRotation(-90.0f);
                imageView.setImportantForAccessibility(2);
                linearLayout.addView(imageView, new LinearLayout.LayoutParams(sportsGuideActivity.dp(24), sportsGuideActivity.dp(24)));
                sportsGuideActivity.detailBack = linearLayout;
                (sportsGuideActivity.eventsContainer == null ? null : sportsGuideActivity.eventsContainer).addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
                LinearLayout linearLayout3 = new LinearLayout(sportsGuideActivity);
                linearLayout3.setOrientation(1);
                linearLayout3.setPadding(sportsGuideActivity.dp(20), sportsGuideActivity.dp(4), sportsGuideActivity.dp(20), sportsGuideActivity.dp(8));
                List broadcasters = sportsEvent.broadcasters;
                // With no broadcasters, a single no-information line is shown and the loop below
                // adds nothing.
                if (broadcasters.isEmpty()) {
                    linearLayout3.addView(sportsGuideActivity.createTextView(sportsGuideActivity.getString(R.string.no_information), 16.0f, false));
                }
                Iterator it = broadcasters.iterator();
                while (it.hasNext()) {
                    TextView broadcasterView = sportsGuideActivity.createTextView((String) it.next(), 16.0f, false);
                    broadcasterView.setPadding(sportsGuideActivity.dp(8), sportsGuideActivity.dp(9), sportsGuideActivity.dp(8), sportsGuideActivity.dp(9));
                    linearLayout3.addView(broadcasterView, new LinearLayout.LayoutParams(-1, -2));
                    View view2 = new View(sportsGuideActivity);
                    view2.setBackgroundColor(Color.rgb(40, 56, 73));
                    // A 1 dp divider follows every broadcaster, including the last one.
                    linearLayout3.addView(view2, new LinearLayout.LayoutParams(-1, sportsGuideActivity.dp(1)));
                }
                ScrollView scrollView = new ScrollView(sportsGuideActivity);
                scrollView.setFocusable(true);
                scrollView.setFillViewport(true);
                // Keeps focus from reaching the broadcaster lines, so remote-control focus stops
                // on the scroll view itself, which is focusable so it can scroll as a whole.
                scrollView.setDescendantFocusability(393216);
                scrollView.setBackground(sportsGuideActivity.rowBackground());
                scrollView.addView(linearLayout3);
                ViewGroup viewGroup = sportsGuideActivity.eventsContainer == null ? null : sportsGuideActivity.eventsContainer;
                // Zero height with weight 1 lets the scroll view take all the height left under
                // the header row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
                layoutParams.topMargin = sportsGuideActivity.dp(4);
                viewGroup.addView(scrollView, layoutParams);
                sportsGuideActivity.detailScroll = scrollView;
                // Focus is requested only after every view is attached, so it lands on a header
                // that is already in the layout.
                linearLayout.requestFocus();
                break;
            default:
                ((Dialog) this.first).dismiss();
                Integer selected = Integer.valueOf(this.index);
                ((ValueFunction) this.second).invoke(selected);
                break;
        }
    }
}
