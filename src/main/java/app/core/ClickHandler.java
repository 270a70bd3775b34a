/*
 * Routes clicks from many screens (adapters, fragments, dialogs and activities) through one
 * listener class: the integer kind picks a branch, and that branch casts target and extra to the
 * types it expects, so whoever builds a handler must pair kind with matching objects or the click
 * throws a ClassCastException. All three fields are final and set once in a constructor. Row
 * branches read the holder's adapter position when the click happens rather than at bind time. Any
 * kind not matched by a case, including values above 20, runs the sports-guide branch.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.GlossyChannelActionsController;
import com.renmerix.mooda.tv.activities.GlossyLiveQuickMenu;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.activities.MoviePlayerActivity;
import com.renmerix.mooda.tv.activities.SeriesPlayerActivity;
import com.renmerix.mooda.tv.activities.SportsGuideActivity;

import java.util.AbstractCollection;
import java.util.ArrayList;

/**
 * Click listener that dispatches on {@code kind} to the handler of one of
 * several screens, using {@code target} and {@code extra} as its arguments.
 */
public final class ClickHandler implements View.OnClickListener {

  /**
   * Selects the branch in onClick; target and extra are stored untyped and only cast there.
   */
  public final int kind;
  public final Object target;
  public final Object extra;

  public ClickHandler(int kind, Object target, Object extra) {
    this.kind = kind;
    this.target = target;
    this.extra = extra;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void onClick(View v) {
    switch (kind) {
      // The dialog is dismissed before the callback runs, so the callback never sees it still
      // showing.
      case 0: // dialog, then callback
        ((Dialog) target).dismiss();
        ((kotlin.jvm.functions.Function0) extra).invoke();
        break;
      case 1: { // program holder, adapter callback
        int pos = ((RecyclerView.ViewHolder) target).getBindingAdapterPosition();
        // -1 means the holder has no adapter position, so the click is dropped; the size check
        // also drops positions past the end of the item list.
        if (pos != -1) {
          CatchupProgramAdapter adapter = (CatchupProgramAdapter) extra;
          if (pos < adapter.getItems().size()) {
            Object item = adapter.getItems().get(pos);
            adapter.getOnItemClick().invoke((EpgEntry) item);
          }
        }
        break;
      }
      case 2: { // channel adapter, holder
        ChannelGuideAdapter adapter = (ChannelGuideAdapter) target;
        ChannelViewHolder2 holder = (ChannelViewHolder2) extra;
        Channel2 channel = adapter.getChannelAt(holder);
        if (channel != null) {
          adapter.lastPosition = holder.getBindingAdapterPosition();
          // In selection mode a click toggles the channel's stream id in checkedIds instead of
          // opening the channel.
          if (adapter.selectionMode) {
            int sid = channel.getStreamId();
            java.util.Set<Integer> checked = adapter.checkedIds;
            // The backing index comes from a linear scan of adapter.channels by stream id.
            // Removing an id refreshes the whole list, while adding refreshes only that row, and
            // only if the scan found it. The callback gets the new count: with checked {5},
            // clicking id 5 removes it and passes 0.
            if (sid != -2147483000) {
              int backingIdx = -1, idx = 0;
              for (Channel2 chan : adapter.channels) {
                if (chan.getStreamId() == sid) { backingIdx = idx; break; }
                idx++;
              }
              if (checked.contains(sid)) {
                checked.remove(sid);
                adapter.notifyDataSetChanged();
              } else {
                checked.add(sid);
                if (backingIdx != -1) adapter.notifyItemChanged(backingIdx);
              }
              kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> cb = adapter.onSelectionCleared;
              if (cb != null) cb.invoke(checked.size());
            }
            // The checkbox is synced to the set even when the sentinel id skipped the toggle.
            CompoundButton cb2 = holder.sortCheckBox;
            if (cb2 != null) cb2.setChecked(checked.contains(channel.getStreamId()));
          } else {
            kotlin.jvm.functions.Function1<Channel2, kotlin.Unit> cb = adapter.onChannelSelected;
            if (cb != null) cb.invoke(channel);
          }
        }
        break;
      }
      case 3: // track adapter, track
        ((TrackAdapter) target).onSelected.invoke((TrackItem) extra);
        break;
      case 4: // channel action, only while the controller is shown
        // Clicks are ignored while the controller's container is not shown.
        if (((GlossyChannelActionsController) target).getContainer().isShown()) {
          ((GlossyChannelActionsController.Action) extra).getRun().invoke();
        }
        break;
      case 5: { // quick menu row click
        ((GlossyLiveQuickMenu) target).dismiss();
        ((GlossyChannelActionsController.Action) extra).getRun().invoke();
        break;
      }
      case 6: // category row holder (MediaAdapter passes its text holder)
        ((MediaAdapter) target).onSelectionChanged.invoke(
          Integer.valueOf(((RecyclerView.ViewHolder) extra).getBindingAdapterPosition()), Boolean.TRUE);
        break;
      case 7: // language item
        ((LanguageAdapter) target).onItemClick.invoke((String) extra);
        break;
      case 8: // back button in PIN dialog
        MainActivity.debugLog("\u00f0\u0178\u201d\u2122 Zur\u00fcck button pressed in PIN dialog");
        ((Dialog) target).dismiss();
        break;
      case 9: { // notification holder
        int nPos = ((NotificationViewHolder) target).getAdapterPosition();
        // Only a position other than -1 is used to index adapter.messages.
        if (nPos != -1) {
          MessageAdapter adapter = (MessageAdapter) extra;
          adapter.listener.invoke(adapter.messages.get(nPos));
        }
        break;
      }
      case 10: { // hero holder, reads the currently bound item
        MediaItem2 current = ((HeroViewHolder) target).currentItem;
        // Uses the item the hero holder has bound at click time and does nothing if none is bound.
        if (current != null) DashboardFragment.onItemClick((DashboardFragment) extra, current);
        break;
      }
      case 11:
        DashboardFragment.onItemClick((DashboardFragment) target, (MediaItem2) extra);
        break;
      case 12: { // search keyboard key
        ModernSearchFragment ft = (ModernSearchFragment) target;
        // A key counts only while the fragment is active, added and has a view, and only if the
        // key's direct parent is the fragment's current keyboard grid.
        if (ft.viewActive && ft.isAdded() && ft.getView() != null) {
          ViewParent parent = v.getParent();
          GridLayout grid = ft.keyboardGrid;
          if (parent == (grid == null ? null : grid)) {
            ft.onKeyPressed((String) extra);
          }
        }
        break;
      }
      case 13: { // series screen back
        // In glossy TV mode the fragment handles back itself first; if handleTvBack returns false
        // the rows are hidden. Otherwise control returns to live TV, but only when the host
        // activity is a MainActivity.
        if (AppHelper.isGlossyTvMode(((View) target).getContext())) {
          ModernSeriesFragment seriesFrag = (ModernSeriesFragment) extra;
          if (!seriesFrag.handleTvBack()) seriesFrag.hideRowViews();
        } else {
          FragmentActivity act = ((ModernSeriesFragment) extra).getActivity();
          MainActivity main = act instanceof MainActivity ? (MainActivity) act : null;
          if (main != null) main.returnToLiveTv();
        }
        break;
      }
      case 14: { // movie screen back
        if (AppHelper.isGlossyTvMode(((View) target).getContext())) {
          ModernVodFragment vodFrag = (ModernVodFragment) extra;
          // Same back logic as the series screen, except that when handleTvBack returns false the
          // details panel is shown.
          if (!vodFrag.handleTvBack()) vodFrag.showDetailsPanel();
        } else {
          FragmentActivity act2 = ((ModernVodFragment) extra).getActivity();
          MainActivity main2 = act2 instanceof MainActivity ? (MainActivity) act2 : null;
          if (main2 != null) main2.returnToLiveTv();
        }
        break;
      }
      case 15: // MoviePlayerActivity dialog button (dismiss + returnToCaller(null))
        ((Dialog) target).dismiss();
        ((MoviePlayerActivity) extra).returnToCaller(null);
        break;
      case 16: { // poster view holder
        int cPos = ((PosterViewHolder) target).getBindingAdapterPosition();
        if (cPos != -1) {
          MediaAdapter adapter = (MediaAdapter) extra;
          // The item at the clicked position in adapter.selection is passed to adapter.items,
          // which is invoked as a ValueFunction.
          Object item = ((ArrayList) adapter.selection).get(cPos);
          ((ValueFunction) adapter.items).invoke(item);
        }
        break;
      }
      case 17: { // channel view holder
        ChannelAdapter adapter = (ChannelAdapter) target;
        Channel2 channel = (Channel2) ListUtils.getOrNull(
            ((ChannelViewHolder) extra).getBindingAdapterPosition(), adapter.items);
        // The listener runs only when ListUtils.getOrNull returns a channel for the holder's
        // position.
        if (channel != null) adapter.listener.invoke(channel);
        break;
      }
      case 18: // SeriesPlayerActivity dialog button
        ((Dialog) target).dismiss();
        ((SeriesPlayerActivity) extra).setupPlayer(0L);
        break;
      case 19: // search keyboard key
        ((SeriesSearchFragment) target).onKeyPressed((String) extra);
        break;
      case 20: { // live audio sync dialog
        SettingsFragment fragment = (SettingsFragment) target;
        Dialog current = fragment.dialog;
        // A second click while the saved dialog is still showing does nothing.
        if (current == null || !current.isShowing()) {
          Context context = fragment.requireContext();
          CoroutineScopeHolder onDismiss = new CoroutineScopeHolder(17, fragment, (SharedPreferences) extra);
          SharedPreferences prefs = context.getSharedPreferences("mooda_settings", 0);
          int saved = 0;

          // A stored value of another type leaves the offset at zero.
          try {
            // The stored delay is clamped to ±2000 ms, then cut to a multiple of 250 by integer
            // division, which truncates toward zero: 1130 becomes 1000, -1130 becomes -1000 and
            // 3000 becomes 2000.
            saved = kotlin.ranges.RangesKt.coerceIn(prefs.getInt("live_audio_delay_ms", 0), -2000, 2000) / 250 * 250;
          } catch (ClassCastException e) {
          }
          // This state object holds the working offset. The step listeners, the label, the save
          // listener and the show listener all share it.
          ChannelState2 state = new ChannelState2();
          state.value = saved;

          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          View view = LayoutInflater.from(builder.getContext()).inflate(LayoutIds2.dialog_live_audio_sync, null);
          TextView syncText = (TextView) view.findViewById(ViewIds.liveAudioSyncValue);
          Button earlier = (Button) view.findViewById(ViewIds.liveAudioSyncEarlier);
          Button later = (Button) view.findViewById(ViewIds.liveAudioSyncLater);
          earlier.setText(UiUtils2.formatSyncValue(-250, context));
          later.setText(UiUtils2.formatSyncValue(250, context));
          // The last argument picks the step direction: 0 for the earlier button and 1 for the
          // later one.
          earlier.setOnClickListener(new ChannelStepClickListener(state, syncText, context, 0));
          later.setOnClickListener(new ChannelStepClickListener(state, syncText, context, 1));
          // The label shows the rounded saved offset before the dialog opens.
          UiUtils2.updateSyncOffsetLabel(state, syncText, context, saved);
          builder.setTitle(R.string.live_audio_sync_title);
          AlertDialog.Builder configured = builder.setView(view)
              .setPositiveButton(R.string.save, new AudioSyncSaveListener(state, saved, prefs, onDismiss))
              .setNegativeButton(R.string.cancel, null)
              // Neutral reset button without a listener of its own.
              .setNeutralButton(R.string.live_audio_sync_reset, null);
          AlertDialog dialog = configured.create();
          dialog.setOnShowListener(new DialogShowListener4(dialog, earlier, state, syncText, context));
          dialog.show();
          // The fragment keeps the dialog so the showing check above can block duplicates.
          fragment.dialog = dialog;
        }
        return;
      }
      default: { // sport button click
        SportsGuideActivity activity = (SportsGuideActivity) target;
        // Open details are closed before the sport selection changes.
        activity.closeDetails(false);
        activity.selectedSport = (String) extra;
        // Persists the chosen sport under selected_sport; apply writes it asynchronously.
        activity.getSharedPreferences("mooda_sports_guide", 0).edit().putString("selected_sport", (String) extra).apply();
        for (kotlin.Pair entry2 : (ArrayList<? extends kotlin.Pair>) activity.channelButtons) {
          String sport = (String) entry2.getFirst();
          Button button = (Button) entry2.getSecond();
          // Exactly the buttons whose sport equals the chosen one are marked selected, and all
          // others are cleared.
          button.setSelected(ObjectUtils.equal(sport, (String) extra));
        }
        activity.focusIndex = 0;
        // Holds focus for ten seconds of elapsedRealtime: a click at 50_000 ms holds until 60_000
        // ms. The pages are then rebuilt with focus index 0.
        activity.focusHoldUntil = SystemClock.elapsedRealtime() + 10_000L;
        activity.rebuildPages();
        break;
      }
    }
  }

  /**
   * Builds the kind-8 handler for the PIN dialog's back button. Case 8 uses only the dialog; the
   * activity stored in extra is not read there.
   */
  public ClickHandler(Dialog dialog, MainActivity activity) {
    this.kind = 8;
    this.extra = activity;
    this.target = dialog;
  }
}
