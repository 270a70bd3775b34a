/*
 * Handles a click on a menu entry by closing that menu and opening a dialog to reorder the
 * channels of the selected category. The category's channel list is filtered and copied into the
 * activity's categoryItems. It is then shown in a selection-mode ChannelGuideAdapter. Separate
 * callback objects handle move, save, cancel and back, and a D-pad key listener reuses the same
 * move, save and back instances. Any exception while building the dialog is logged and reported
 * with a toast instead of propagating.
 */
package com.renmerix.mooda.tv.activities;

import kotlin.jvm.functions.Function0;

import app.core.ObjectUtils;
import app.core.AttributeHolder;
import app.core.Category;
import app.core.Channel2;
import app.core.ChannelGuideAdapter;
import app.core.DpadKeyListener2;
import app.core.ListUtils;
import app.core.MediaStateManager;
import app.core.ScrollRunnable;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChannelOrderingClickListener implements View.OnClickListener {
    /**
     * The menu that launched this action; it is dismissed before the ordering dialog is built, so
     * it closes even when building fails.
     */
    public final Dialog menuDialog;
    public final MainActivity activity;

    public ChannelOrderingClickListener(Dialog dialog, MainActivity mainActivity) {
        this.menuDialog = dialog;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        AtomicInteger counter = MainActivity.instanceCounter;
        this.menuDialog.dismiss();
        try {
            // When no category resolves for the selected index, the click ends here with only the
            // menu closed.
            Category category = (Category) ListUtils.getOrNull(mainActivity.selectedCategoryIndex, mainActivity.categories);
            if (category != null) {
                MainActivity.debugLog("[SORT] Opening channel ordering dialog for: " + category.getName());
                AttributeHolder attributeHolder = new AttributeHolder(mainActivity);
                Dialog dialog = (Dialog) attributeHolder.dialog;
                // The refresh task is created lazily, once per activity; an existing instance is
                // kept and reused.
                if (mainActivity.categoryRefreshTask == null) {
                    mainActivity.categoryRefreshTask = new MediaStateManager(mainActivity, 7);
                }
                ArrayList list = mainActivity.categoryChannels;
                ArrayList arrayList = new ArrayList();
                // the sports guide entry is not a real channel
                for (Object obj : list) {
                    Channel2 channel2 = (Channel2) obj;
                    // An entry is dropped only when both the sentinel stream id and the
                    // "sports_guide" stream type match; either one alone keeps the channel.
                    if (!(channel2.getStreamId() == -2147483000 && ObjectUtils.equal(channel2.getStreamType(), "sports_guide"))) {
                        arrayList.add(obj);
                    }
                }
                ArrayList arrayList2 = new ArrayList(arrayList);
                // categoryItems is cleared and refilled in place rather than reassigned, so any
                // holder of that list reference sees the filtered channels.
                ArrayList arrayList3 = mainActivity.categoryItems;
                arrayList3.clear();
                arrayList3.addAll(arrayList2);
                kotlin.Pair bindSortDialog = attributeHolder.bindSortDialog(new ChannelOrderingViews(category));
                TextView textView = (TextView) bindSortDialog.getFirst();
                RecyclerView recyclerView = (RecyclerView) bindSortDialog.getSecond();
                // The adapter gets its own ArrayList copy, so reordering inside the adapter does
                // not directly change arrayList2 or categoryItems.
                ChannelGuideAdapter channelGuideAdapter = new ChannelGuideAdapter(new ArrayList(arrayList2));
                channelGuideAdapter.compactMode = mainActivity.isPhoneLayout;
                // Selection mode starts with an empty checked set; notifyDataSetChanged redraws
                // the rows after these flags change.
                channelGuideAdapter.selectionMode = true;
                channelGuideAdapter.checkedIds.clear();
                channelGuideAdapter.notifyDataSetChanged();
                channelGuideAdapter.onSelectionCleared = new OrderingCountLabel(textView, mainActivity);
                // If bindSortDialog supplies no RecyclerView, list setup and the initial scroll
                // are skipped, but the dialog is still shown.
                if (recyclerView != null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
                }
                if (recyclerView != null) {
                    recyclerView.setAdapter(channelGuideAdapter);
                }
                // The same save and move instances go to both the on-screen buttons and the key
                // listener, so both input paths act on the same adapter and dialog.
                OrderingSave doSave = new OrderingSave(channelGuideAdapter, mainActivity, category, dialog);
                OrderingMove doMove = new OrderingMove(channelGuideAdapter, mainActivity, recyclerView, textView);
                attributeHolder.setupSortDialogButtons(mainActivity.isPhoneLayout, new OrderingBindLabel(3, MainActivity.class, mainActivity, "configurePhoneDialogTextAction", "configurePhoneDialogTextAction(Landroid/widget/TextView;Ljava/lang/String;Lkotlin/jvm/functions/Function0;)V"), doMove, doSave, new OrderingCancelDialog(dialog, mainActivity));
                OrderingCancelDialogAlt onBack = new OrderingCancelDialogAlt(dialog, mainActivity);
                dialog.setOnKeyListener(new DpadKeyListener2(onBack, doMove, doSave));
                dialog.show();
                // Sizing is applied after show(), with the fractions 0.92 and 0.88.
                mainActivity.applyDialogSizing(dialog, 0.92f, 0.88f);
                if (recyclerView != null) {
                    // Posting defers the scroll until the RecyclerView has been attached and laid
                    // out.
                    recyclerView.post(new ScrollRunnable(recyclerView, 1));
                }
            }
        } catch (Exception e) {
            // Because Exception is caught here, a failure anywhere above leaves the menu dismissed
            // and only a log line and a toast.
            MainActivity.debugLog("\u00e2\u009d\u0152 Error showing channel ordering dialog: " + e.getMessage());
            Toast.makeText(mainActivity, "S\u0131ralama dialogu a\u00e7\u0131lamad\u0131", 0).show();
        }
    }
}
