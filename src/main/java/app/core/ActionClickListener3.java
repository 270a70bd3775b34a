/*
 * Handles clicks for five actions in one listener class, picking the branch from the action code
 * fixed at construction: 0 schedules a programme reminder, 1 restores a fragment's player, 2 opens
 * a series tile or steps back from search, 3 applies an installed theme pack, and any other code
 * opens the accent colour picker. The four untyped argument fields are cast back to the types each
 * branch expects, so the arguments given at construction must match the action code.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActionClickListener3 implements View.OnClickListener {
    public final int action;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    // Accent colour picker (action 4)
    public ActionClickListener3(Context context, ArrayList labels, List accents, MainActivity activity) {
        // Unlike the general constructor, this one stores its arguments in the order given,
        // without rotation.
        this.action = 4;
        this.firstArg = context;
        this.secondArg = labels;
        this.thirdArg = accents;
        this.fourthArg = activity;
    }

    @Override
    public final void onClick(View view) {
        View searchView = null;
        if (this.action != 0) {
            if (this.action != 1) {
                if (this.action != 2) {
                    if (this.action != 3) {
                        Context context = (Context) this.firstArg;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(context);
                        ThemedDialogBuilder themedDialogBuilder = new ThemedDialogBuilder(context);
                        themedDialogBuilder.setTitle(R.string.tv_appearance_color);
                        // The label array's positions must line up with the accents list, because
                        // the saved accent's index in accents is used as the checked row among the
                        // labels.
                        String[] array = (String[]) ((List) this.secondArg).toArray(new String[0]);
                        SharedPreferences traceTimeAndStore = context.getSharedPreferences("tv_appearance", 0);
                        // A missing preference falls back to Purple; a stored value not found in
                        // accents makes indexOf return -1, and that -1 is passed on as the checked
                        // item.
                        String str = traceTimeAndStore.getString("accent", "Purple");
                        if (str == null) {
                            str = "Purple";
                        }
                        List list = (List) this.thirdArg;
                        themedDialogBuilder.setSingleChoiceItems(array, list.indexOf(str), new DialogClickHandler((MainActivity) this.fourthArg, context, list, 3));
                        themedDialogBuilder.setNegativeButton(17039360, null).show();
                        return;
                    }
                    // Action 3 (context, pack key, callback, dialog): the callback runs and the dialog
                    // closes only if the theme loads; otherwise the dialog stays open.
                    if (ThemePackManager.loadInstalledTheme((Context) this.firstArg, (String) this.secondArg) != null) {
                        ((kotlin.jvm.functions.Function0) this.thirdArg).invoke();
                        ((Dialog) this.fourthArg).dismiss();
                        return;
                    }
                    return;
                }
                SeriesSearchFragment vodFragment = (SeriesSearchFragment) this.fourthArg;
                // On a television while a search is pending, the click acts as back navigation
                // instead of opening the tile: with the search container visible it exits to the
                // series view, otherwise it returns to the results.
                if (vodFragment.isTelevision() && vodFragment.searchPending) {
                    View view2 = vodFragment.searchContainer;
                    if (view2 != null) {
                        searchView = view2;
                    }
                    if (searchView.getVisibility() == 0) {
                        vodFragment.exitToSeries();
                        return;
                    } else {
                        vodFragment.returnToResults();
                        return;
                    }
                }
                // Otherwise the tile's view takes focus in touch mode before the adapter's handler
                // receives the clicked series.
                RecyclerView.ViewHolder holder = (ItemHolder) this.firstArg;
                holder.itemView.setFocusableInTouchMode(true);
                holder.itemView.requestFocusFromTouch();
                ((SeriesAdapter) this.secondArg).itemClickHandler.invoke((Series) this.thirdArg);
                return;
            }
            ModernSeriesFragment.restorePlayer((ModernSeriesFragment) this.fourthArg, (FrameLayout) this.firstArg, (ExoPlayer) this.secondArg, (PlayerView) this.thirdArg);
            return;
        }
        Object dialog = this.thirdArg;
        Object entry = this.secondArg;
        Object activity = this.fourthArg;
        Object channel = this.firstArg;
        
        AtomicInteger atomicInteger = MainActivity.instanceCounter;
        EpgEntry epgEntry = (EpgEntry) entry;
        String title = epgEntry.getTitle();
        // Action 0 sets a reminder for the programme's start. EPG times are in seconds and are
        // passed on in milliseconds.
        long startMillis = 1000L * epgEntry.getStartTime();
        ((MainActivity) activity).scheduleChannelReminder((Channel2) channel, title, startMillis, (Dialog) dialog);
    }

    /**
     * Arguments are stored rotated: the first parameter becomes fourthArg and the rest shift down
     * one slot. So action 0 is built as (activity, channel, entry, dialog, 0), action 2 as
     * (fragment, holder, adapter, series, 2) and action 3 as (dialog, context, key, callback, 3).
     */
    public ActionClickListener3(Object firstArg, Object secondArg, Object thirdArg, Object fourthArg, int action) {
        this.action = action;
        this.fourthArg = firstArg;
        this.firstArg = secondArg;
        this.secondArg = thirdArg;
        this.thirdArg = fourthArg;
    }
}
