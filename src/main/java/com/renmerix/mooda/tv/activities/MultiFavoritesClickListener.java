/*
 * Handles a click on a menu entry by closing that menu and opening a multi-select dialog over the
 * selected category's channels, so several channels can be acted on at once. bulkActionFlag is
 * handed unchanged to both the dialog and the bulk action, so one listener class serves two modes.
 * Channels are filtered in the same way as for ordering and shown in a selection-mode
 * ChannelGuideAdapter. Clear-selection and bulk-action callbacks are bound through
 * MultiFavoritesDialog.bindActions. Errors are logged and reported with a toast.
 */
package com.renmerix.mooda.tv.activities;

import kotlin.jvm.functions.Function0;

import app.core.ObjectUtils;
import app.core.Category;
import app.core.Channel2;
import app.core.ChannelGuideAdapter;
import app.core.ListUtils;
import app.core.MultiFavoritesDialog;
import app.core.ScrollRunnable;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class MultiFavoritesClickListener implements View.OnClickListener {
    public final Dialog menuDialog;
    public final MainActivity activity;
    /**
     * This class never branches on the flag itself; it only forwards it to MultiFavoritesDialog
     * and MultiFavoritesBulkAction.
     */
    public final boolean bulkActionFlag;

    public MultiFavoritesClickListener(Dialog dialog, MainActivity mainActivity, boolean z) {
        this.menuDialog = dialog;
        this.activity = mainActivity;
        this.bulkActionFlag = z;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        boolean z = this.bulkActionFlag;
        AtomicInteger counter = MainActivity.instanceCounter;
        // Dismissed before the try block, so the menu closes even when building the favorites
        // dialog throws.
        this.menuDialog.dismiss();
        try {
            // When no category resolves for the selected index, nothing more happens.
            Category category = (Category) ListUtils.getOrNull(mainActivity.selectedCategoryIndex, mainActivity.categories);
            if (category != null) {
                MainActivity.debugLog("[FAV-MULTI] Opening multi-favorites dialog for: " + category.getName());
                MultiFavoritesDialog multiFavoritesDialog = new MultiFavoritesDialog(mainActivity, category.getName(), z);
                Dialog favoritesDialog = multiFavoritesDialog.dialog;
                RecyclerView recyclerView = multiFavoritesDialog.recyclerView;
                ArrayList list2 = mainActivity.categoryChannels;
                ArrayList arrayList = new ArrayList();
                // the sports guide entry is not a real channel
                for (Object obj : list2) {
                    Channel2 channel2 = (Channel2) obj;
                    // A channel is skipped only when both the sentinel id and the "sports_guide"
                    // type match.
                    if (!(channel2.getStreamId() == -2147483000 && ObjectUtils.equal(channel2.getStreamType(), "sports_guide"))) {
                        arrayList.add(obj);
                    }
                }
                // The adapter works on a copy, and unlike the ordering dialog, categoryItems is
                // left untouched here.
                ChannelGuideAdapter channelGuideAdapter = new ChannelGuideAdapter(new ArrayList(arrayList));
                channelGuideAdapter.compactMode = mainActivity.isPhoneLayout;
                channelGuideAdapter.selectionMode = true;
                channelGuideAdapter.checkedIds.clear();
                channelGuideAdapter.notifyDataSetChanged();
                // The callback receives the whole dialog wrapper rather than a single label view.
                channelGuideAdapter.onSelectionCleared = new MultiFavoritesSummaryUpdater(multiFavoritesDialog);
                if (recyclerView != null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
                }
                if (recyclerView != null) {
                    recyclerView.setAdapter(channelGuideAdapter);
                }
                // The bulk action needs the adapter for the checked channels, the flag, and the
                // dialog it may close; the clear action needs only the adapter and the wrapper.
                MultiFavoritesBulkAction bulkAction = new MultiFavoritesBulkAction(channelGuideAdapter, mainActivity, z, favoritesDialog);
                MultiFavoritesClearSelection clearSelection = new MultiFavoritesClearSelection(channelGuideAdapter, multiFavoritesDialog);
                multiFavoritesDialog.bindActions(mainActivity.isPhoneLayout, new MultiFavoritesLabelBinder(3, MainActivity.class, mainActivity, "configurePhoneDialogTextAction", "configurePhoneDialogTextAction(Landroid/widget/TextView;Ljava/lang/String;Lkotlin/jvm/functions/Function0;)V"), clearSelection, bulkAction);
                favoritesDialog.show();
                // Sizing is applied after show(), with the same 0.92 and 0.88 fractions as the
                // ordering dialog.
                mainActivity.applyDialogSizing(favoritesDialog, 0.92f, 0.88f);
                if (recyclerView != null) {
                    // Deferred with post so the scroll runs after the list is attached.
                    recyclerView.post(new ScrollRunnable(recyclerView, 0));
                }
            }
        } catch (Exception e) {
            MainActivity.debugLog("\u274c Error showing multi favorites dialog: " + e.getMessage());
            // A failure anywhere above ends with a log line and this toast, with the menu already
            // closed.
            mainActivity.showToast("Multi favorites dialog error");
        }
    }
}
