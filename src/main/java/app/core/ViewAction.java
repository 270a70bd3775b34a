/*
 * Bundles many unrelated deferred actions into one Runnable. The constructor stores an integer
 * kind plus two untyped references. run() switches on the kind, casts target and payload to the
 * types that branch expects, and performs one small step. Steps include forwarding a value to a
 * callback, resizing a list, finishing a job, resuming a player, caching a device identity,
 * attaching message listeners or restoring focus. Callers must pair each kind with matching target
 * and payload types: every branch casts without checking, so a mismatch throws ClassCastException
 * only when the runnable executes.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.android.AndroidAppCheckTokenProvider;
import com.google.firebase.database.android.AndroidAuthTokenProvider;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.internal.InternalTokenResult;
import com.renmerix.mooda.tv.activities.LoginActivity;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.utils.DashboardTopLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.CompletableDeferred;

import org.json.JSONObject;

public final class ViewAction implements Runnable {

    /**
     * Branch selector, read once per run(); being final, a given ViewAction performs the same
     * branch however often it is run.
     */
    public final int kind;

    /**
     * Receiver of the action. Its expected type depends on kind: a token listener, view, activity,
     * fragment, adapter, player, job service or callback.
     */
    public final Object target;

    /**
     * Argument for the action, cast per branch. For kind 21 it may be null, for kinds 22 and 28 it
     * is compared by identity with a fragment's view, and for kind 9 it is wrapped before
     * delivery.
     */
    public final Object payload;

    /**
     * Kind selects the branch in run(). Any value outside 0–28, and 19 (now PreviousExitCapture), falls to the default branch, which
     * treats target as a ModernSeriesFragment.
     */
    public ViewAction(int kindVal, Object targetVal, Object payloadVal) {
        // Values are stored without validation; a wrong pairing only surfaces when run() casts
        // them.
        this.kind = kindVal;
        this.target = targetVal;
        this.payload = payloadVal;
    }

    @Override
    public final void run() {
        // Each handled case returns directly after its work, so no branch falls through into the
        // next.
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 forward a token result to a token-change listener through static
                // helpers of the database token providers, one for app-check results and one for
                // auth results.
                AndroidAppCheckTokenProvider.af((TokenProvider.TokenChangeListener) this.target, (AppCheckTokenResult) this.payload);
                return;
            case 1:
                AndroidAuthTokenProvider.ac((TokenProvider.TokenChangeListener) this.target, (InternalTokenResult) this.payload);
                return;
            // Reports a decoder release to the audio renderer's event dispatcher, using the
            // payload string as the decoder name.
            case 2:
                ((AudioRendererEventListener.EventDispatcher) this.target).decoderReleased((String) this.payload);
                return;
            case 3:
                RecyclerView recyclerView = (RecyclerView) this.target;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                DashboardTopLayoutManager topLayoutManager = (DashboardTopLayoutManager) this.payload;
                // The reset applies only if the RecyclerView still uses this very layout manager
                // (identity, not equals) and its lockCheck function returns true. A swapped
                // manager or a false lockCheck leaves scrolling untouched. stopScroll comes first
                // so a running fling cannot move the list away again after
                // scrollToPositionWithOffset(0, 0) puts the first item flush at the top.
                if (layoutManager == topLayoutManager && ((Boolean) topLayoutManager.lockCheck.invoke()).booleanValue()) {
                    recyclerView.stopScroll();
                    topLayoutManager.scrollToPositionWithOffset(0, 0);
                }
                return;
            case 4:
                // a private lambda of media3's DefaultAudioSink: split out (LibraryRunnables).
                return;
            case 5:
                // a special-effects lambda of androidx.fragment (its package-private operation):
                // split out (LibraryRunnables).
                return;
            case 6:
                // Resets preference collections for the given context and reports the outcome as a
                // Boolean to the callback in target.
                Context ctx = (Context) this.payload;
                PreferenceSync sync = PreferenceSync.INSTANCE;
                Object resultRaw = null;
                // Success is Unit; any Throwable from resetCollections, errors included,
                // becomes a Failure2 instead of escaping the runnable.
                try {
                    Intrinsics.checkNotNull(ctx);
                    sync.resetCollections(ctx);
                    resultRaw = Unit.INSTANCE;
                } catch (Throwable t) {
                    resultRaw = new Failure2(t);
                }
                // On failure an analytics event is logged and a retry is scheduled before the
                // callback runs, so a callback that receives false can rely on the retry already
                // being queued.
                if (Result.exceptionOrNull(resultRaw) != null) {
                    AnalyticsHelper.logEvent(8, 7, 0, null, 0, 0L, false, false, 252);
                    Intrinsics.checkNotNull(ctx);
                    PreferenceSync.scheduleRetry(ctx);
                }
                // successFlag is true exactly when resultRaw is Unit; a Failure2 gives false.
                Boolean successFlag = !(resultRaw instanceof Failure2);
                ((ValueFunction) this.target).invoke(successFlag);
                return;
            case 7:
                // a private lambda of media3's DownloadHelper: split out (LibraryRunnables).
                return;
            case 8:
                // a private lambda of media3's DownloadHelper: split out (LibraryRunnables).
                return;
            case 9:
                // The callback receives the payload wrapped in a Result, not the raw value.
                Object wrappedResult = new Result(this.payload);
                ((ValueFunction) this.target).invoke(wrappedResult);
                return;
            case 10:
                // Kinds 10 and 11 hand the payload unchanged to the callback, typed as an
                // AuthSource or a ConfigResponse respectively.
                AuthSource authSource = (AuthSource) this.payload;
                ((ValueFunction) this.target).invoke(authSource);
                return;
            case 11:
                ConfigResponse configResponse = (ConfigResponse) this.payload;
                ((ValueFunction) this.target).invoke(configResponse);
                return;
            case 12:
                Context dialogContext = (Context) this.target;
                ListView resolutionList = (ListView) this.payload;
                // Caps the list height at the screen height less 160 dp, with a floor of 160 dp,
                // converted to pixels with rounding. Example: screenHeightDp 540 gives 380 dp; at
                // density 2.0 that is 760 px, so a 900 px list shrinks to 760 px while a 700 px
                // list is left alone.
                int screenHeightPx = dialogContext.getResources().getConfiguration().screenHeightDp - 160;
                int minHeight = 160;
                // On a 300 dp screen, 300 minus 160 gives 140, which is raised to 160, so this
                // rule never asks for less than 160 dp.
                if (screenHeightPx < minHeight) {
                    screenHeightPx = minHeight;
                }
                int targetHeight = (int)(screenHeightPx * dialogContext.getResources().getDisplayMetrics().density + 0.5F);
                int listHeight = resolutionList.getHeight();
                // The list is only ever shrunk; one already at or below the cap keeps its layout
                // params and no new layout is requested.
                if (listHeight > targetHeight) {
                    android.view.ViewGroup.LayoutParams params = resolutionList.getLayoutParams();
                    params.height = targetHeight;
                    resolutionList.setLayoutParams(params);
                }
                return;
            case 13:
                JobInfoSchedulerService jobService = (JobInfoSchedulerService) this.target;
                JobParameters jobParams = (JobParameters) this.payload;
                // Passing false to jobFinished tells JobScheduler the job is complete and should
                // not be rescheduled.
                jobService.jobFinished(jobParams, false);
                return;
            case 14:
                VlcPlayer2 vlcPlayer = (VlcPlayer2) this.target;
                CompletableDeferred deferred = (CompletableDeferred) this.payload;
                // Runs when the player's release has finished. The watchdog's lastTime is
                // incremented, its queued timer is removed from its handler and the reference
                // cleared, so no earlier timer callback runs after this point.
                MessageRecorder msgRecorder = vlcPlayer.getWatchdog();
                msgRecorder.lastTime++;
                Runnable pendingRunnable = msgRecorder.timer;
                if (pendingRunnable != null) {
                    msgRecorder.handler.removeCallbacks(pendingRunnable);
                }
                msgRecorder.timer = null;
                // The releasing flag is cleared before the deferred completes, so code resumed by
                // the deferred sees the player as no longer releasing. A start requested during
                // the release is carried out afterwards.
                vlcPlayer.setReleasing(false);
                deferred.complete(Unit.INSTANCE);
                if (vlcPlayer.getStartRequested()) {
                    vlcPlayer.startPlayback();
                    return;
                }
                return;
            case 15:
                LoginActivity loginAct = (LoginActivity) this.target;
                // Ignored once startup is complete or the activity is finishing or destroyed.
                // Otherwise the recovery callback is cancelled, because identity data has now
                // arrived.
                if (!loginAct.startupComplete && !loginAct.isFinishing() && !loginAct.isDestroyed()) {
                    loginAct.mainHandler.removeCallbacks(loginAct.recoveryRunnable);
                    DeviceIds existingConfig = loginAct.currentConfig;
                    DeviceIds incomingConfig = (DeviceIds) this.payload;
                    String id16Val = incomingConfig.id16;
                    String mac12Val = incomingConfig.mac12;
                    String drmFullVal = incomingConfig.drmFull;
                    // When an identity is already held and any of drmFull, mac12 or id16 differs,
                    // the held identity is kept and the incoming one dropped. With no held
                    // identity, or a full match, the incoming one is cached and adopted.
                    if (existingConfig != null && (!ObjectUtils.equal(existingConfig.drmFull, drmFullVal)
                            || !ObjectUtils.equal(existingConfig.mac12, mac12Val)
                            || !ObjectUtils.equal(existingConfig.id16, id16Val))) {
                        Log.w("LoginActivity", "Device identity mismatch; retaining verified legacy identity");
                    } else {
                        Object cacheResult = null;
                        try {
                            // The identity is written as a JSON object of four fields, encoded by
                            // Base64Helper, under key identity_v1 in the verified_device_identity
                            // preferences. apply() commits the write asynchronously. A null
                            // encoding skips the write.
                            JSONObject identityJson = new JSONObject();
                            identityJson.put("drmFull", drmFullVal);
                            identityJson.put("mac12", mac12Val);
                            identityJson.put("id16", id16Val);
                            identityJson.put("source", incomingConfig.source);
                            String encodedIdentity = Base64Helper.encode(identityJson.toString());
                            if (encodedIdentity != null) {
                                loginAct.getSharedPreferences("verified_device_identity", 0)
                                        .edit().putString("identity_v1", encodedIdentity).apply();
                                cacheResult = Unit.INSTANCE;
                            }
                        } catch (Throwable t2) {
                            cacheResult = new Failure2(t2);
                        }
                        // cacheResult stays null when encoding returned null, so nothing is logged
                        // in that case. A thrown error is only logged and never stops login.
                        if (cacheResult != null) {
                            Throwable errorCause = Result.exceptionOrNull(cacheResult);
                            if (errorCause != null) {
                                Log.w("DeviceUtils", "Verified device identity could not be cached", errorCause);
                            }
                        }
                        // The incoming identity is adopted even when caching failed.
                        existingConfig = incomingConfig;
                    }
                    // Both fields receive the chosen identity before it is displayed and login
                    // proceeds with it.
                    loginAct.currentConfig = existingConfig;
                    loginAct.pendingConfig = existingConfig;
                    loginAct.showDeviceInfo(existingConfig);
                    loginAct.proceedWithLogin(existingConfig);
                }
                return;
            case 16:
                MainActivity outerMainAct = (MainActivity) this.target;
                // Refreshes the channel list for the selected category when the index still points
                // at one. Category id 888 takes the activity's filtered channels; any other
                // category uses categoryChannels converted with ListUtils.toList, and is skipped
                // when that list is empty.
                Category selectedCategory = (Category) ListUtils.getOrNull(outerMainAct.selectedCategoryIndex, outerMainAct.categories);
                if (selectedCategory != null) {
                    String catId = selectedCategory.getId();
                    if (ObjectUtils.equal(catId, "888")) {
                        outerMainAct.updateChannelList(selectedCategory, outerMainAct.getFilteredChannels(), null);
                    } else {
                        ArrayList channelsCopy = outerMainAct.categoryChannels;
                        if (!channelsCopy.isEmpty()) {
                            outerMainAct.updateChannelList(selectedCategory, ListUtils.toList(channelsCopy), null);
                        }
                    }
                }
                // The channel switch and info bar happen whether or not a selected category was
                // found.
                Channel2 targetChannel = (Channel2) this.payload;
                MainActivity.switchChannel(targetChannel, outerMainAct);
                outerMainAct.showChannelInfoBar(targetChannel);
                return;
            case 17:
                MainActivity mainActRef = (MainActivity) this.target;
                float[] scaleArr = (float[]) this.payload;
                // cacheRefreshing is cleared unconditionally. The bar animation runs only while
                // the channel is locked and the empty view is visible (0 is View.VISIBLE).
                mainActRef.cacheRefreshing = false;
                if (mainActRef.isChannelLocked) {
                    View emptyStateView = mainActRef.emptyView;
                    if (emptyStateView != null && emptyStateView.getVisibility() == 0) {
                        int totalCount = scaleArr.length;
                        // scaleArr holds one vertical scale per child of categoryContainer,
                        // matched by index, so its length must not exceed the child count. A
                        // bottom pivot makes each child grow upward, and cancel() stops a previous
                        // animation so the new 70 ms scale starts from the current value.
                        for (int idx = 0; idx < totalCount; idx++) {
                            ViewGroup containerRef = mainActRef.categoryContainer;
                            if (containerRef == null) {
                                containerRef = null;
                            }
                            View categoryView = containerRef.getChildAt(idx);
                            categoryView.setPivotY(categoryView.getHeight());
                            categoryView.animate().cancel();
                            categoryView.animate().scaleY(scaleArr[idx]).setDuration(70L).start();
                        }
                    }
                }
                return;
            case 18:
                MainActivity mainActCtx = (MainActivity) this.target;
                AlertDialog.Builder bannerBuilder = (AlertDialog.Builder) this.payload;
                AtomicInteger instanceCounterRef = MainActivity.instanceCounter;
                try {
                    // The dialog is shown only while the activity is not finishing. Any Exception
                    // from show() is logged with its message rather than propagating out of the
                    // runnable.
                    if (!mainActCtx.isFinishing()) {
                        bannerBuilder.show();
                        return;
                    }
                    return;
                } catch (Exception blockEx) {
                    CommonUtils.logError("Failed to show blocking dialog: ", blockEx.getMessage(), "MainActivity");
                    return;
                }
            case 20:
                ((Consumer) this.target).accept((MediaSourceEventListener) this.payload);
                return;
            case 21:
                MessagesManager msgMgr = (MessagesManager) this.target;
                // syncStarted is reset first. A non-null payload replaces filterKey, while a null
                // payload keeps the previous key.
                msgMgr.syncStarted = false;
                String filterVal = (String) this.payload;
                if (filterVal != null) {
                    msgMgr.filterKey = filterVal;
                }
                FirebaseDatabase db = msgMgr.getFirebaseDatabase();
                if (db != null) {
                    DatabaseReference broadcastRef = db.getReference("messages/broadcast");
                    ValueEventListener broadcastListener = new MessageListener(msgMgr, 0);
                    // Broadcast messages are listened to whenever the database is available,
                    // ordered by timestamp. A second listener on messages/ plus filterKey is added
                    // only when filterKey is non-empty.
                    broadcastRef.orderByChild("timestamp").addValueEventListener((ValueEventListener) broadcastListener);
                    if (msgMgr.filterKey.length() > 0) {
                        DatabaseReference filteredRef = db.getReference("messages/" + msgMgr.filterKey);
                        ValueEventListener filteredListener = new MessageListener(msgMgr, 1);
                        filteredRef.orderByChild("timestamp").addValueEventListener((ValueEventListener) filteredListener);
                        return;
                    }
                } else {
                    // Without a database, the cached messages are used instead. They are placed in
                    // a new list, and the change callback, if set, receives that list and the
                    // unread count.
                    Log.e("MessagesManager", "Firebase database URL not available");
                    List cachedMessages = msgMgr.getCachedMessages();
                    msgMgr.messages = new ArrayList<>(cachedMessages);
                    kotlin.jvm.functions.Function2<Object, Object, Object> callbackFn = msgMgr.onMessagesChanged;
                    if (callbackFn != null) {
                        callbackFn.invoke(msgMgr.messages, msgMgr.getUnreadCount());
                    }
                }
                return;
            case 22:
                DashboardFragment dashFrag = (DashboardFragment) this.target;
                // Acts only if the fragment's current root view is still the view captured in
                // payload, so a post that outlives a recreated view is ignored. The scroll
                // position is restored only when the fragment is added and resumed with a view and
                // has no focused item.
                if (dashFrag.getView() == this.payload) {
                    dashFrag.hasFocus = false;
                    if (dashFrag.isAdded() && dashFrag.getView() != null && dashFrag.isResumed() && !dashFrag.hasFocusedItem()) {
                        dashFrag.restoreScrollPosition();
                        return;
                    }
                    return;
                }
                return;
            case 23:
                // Delegates the delayed row scroll to DashboardFragment's static helper with the
                // fragment and its layout manager.
                DashboardFragment.scrollToRowDelayed((DashboardFragment) this.target, (LinearLayoutManager) this.payload, 6);
                return;
            case 24:
                RecyclerView.ViewHolder cardHolder = (CardViewHolder2) this.target;
                // Only the holder bound at adapter position 0 may take initial focus.
                if (cardHolder.getBindingAdapterPosition() != 0) {
                    return;
                }
                PosterAdapter posterAdapterRef = (PosterAdapter) this.payload;
                Object currentAdapter = posterAdapterRef.recyclerView != null
                        ? posterAdapterRef.recyclerView.getAdapter()
                        : null;
                // Focus is taken only while this adapter is still attached to the recycler and
                // nothing in the window holds focus. requestFocusFromTouch is tried first, falling
                // back to requestFocus when it returns false.
                if (currentAdapter == posterAdapterRef && cardHolder.itemView.getRootView().findFocus() == null) {
                    cardHolder.itemView.setFocusableInTouchMode(true);
                    if (!cardHolder.itemView.requestFocusFromTouch()) {
                        cardHolder.itemView.requestFocus();
                    }
                }
                return;
            case 25:
                ModernSearchFragment searchFrag = (ModernSearchFragment) this.target;
                // Skipped once the fragment is detached, since requireContext() would throw.
                if (!searchFrag.isAdded()) {
                    return;
                }
                Context searchCtx = searchFrag.requireContext();
                DimensionRange dimensionHelper = new DimensionRange(11, searchCtx, (View) this.payload);
                View containerView = searchFrag.searchContainer;
                int bottomMargin = (containerView == null ? null : containerView).getBottom();
                // Spacing is the search container's bottom plus a small dimension resolved by
                // DimensionRange, then capped by a larger resolved dimension. The two calls pass
                // the pairs 0.012/3 and 0.64/160 to that helper.
                int spacing = DimensionRange.resolveViewDimensionDefault(dimensionHelper, 0.012F, 3.0F, 4) + bottomMargin;
                int maxSpacing = DimensionRange.resolveViewDimensionDefault(dimensionHelper, 0.64F, 160.0F, 4);
                if (spacing > maxSpacing) {
                    spacing = maxSpacing;
                }
                // Only phone layouts apply the spacing. It is posted as a DispatchTask on the
                // results list, so it runs on a later turn of the UI thread's message queue.
                if (searchFrag.isPhoneLayout()) {
                    View fragmentView = searchFrag.getView();
                    if (fragmentView != null) {
                        RecyclerView resultsList = searchFrag.resultsRecycler;
                        if (resultsList == null) {
                            resultsList = resultsList;
                        }
                        resultsList.post(new DispatchTask(searchFrag, fragmentView, spacing, 6));
                        return;
                    }
                    return;
                }
                return;
            case 26:
                ModernSearchFragment detailFrag = (ModernSearchFragment) this.target;
                Film filmDetail = detailFrag.pendingFilm;
                Film sourceFilm = (Film) this.payload;
                // Stale posts are dropped: details show only while the same film is still pending
                // and no details are shown.
                if (ObjectUtils.equal(filmDetail, sourceFilm) && !detailFrag.detailsVisible) {
                    detailFrag.showDetails(sourceFilm);
                    return;
                }
                return;
            case 27:
                SeriesCategoryAdapter seriesAdapter = (SeriesCategoryAdapter) this.target;
                Map<String, Boolean> resetFlags = seriesAdapter.resetFlags;
                String categoryTag = (String) this.payload;
                Boolean falseFlag = Boolean.FALSE;
                // Marks the category as no longer resetting, then consumes its pending offset
                // entry if one exists.
                resetFlags.put(categoryTag, falseFlag);
                LinkedHashMap<String, Integer> offsetMap = seriesAdapter.pendingOffsets;
                Integer pendingOffset = offsetMap.get(categoryTag);
                if (pendingOffset != null) {
                    SeriesPositionCache posCache = SeriesCategoryAdapter.positions;
                    Map<String, Integer> lastCategories = posCache.lastCategories;
                    Integer lastVisibleCount = null;
                    Number lastVisibleNum = (Integer) lastCategories.get(categoryTag);
                    int lastVisibleCountVal = lastVisibleNum != null ? lastVisibleNum.intValue() : 0;
                    ConcurrentHashMap<String, Integer> catPositions = posCache.categoryPositions;
                    Number cachedPosNum = (Integer) catPositions.get(categoryTag);
                    if (cachedPosNum != null) {
                        lastVisibleCount = (Integer) cachedPosNum;
                    }
                    int cachedPos = lastVisibleCount != null ? lastVisibleCount.intValue() : 0;
                    // The shared cached position is raised to the last recorded value when lower,
                    // and never lowered. Example: last 12 with cached 5 stores 12; last 3 with
                    // cached 7 leaves 7; with no last entry the value 0 stores nothing.
                    if (cachedPos < lastVisibleCountVal && lastVisibleCountVal > 0) {
                        catPositions.put(categoryTag, lastVisibleCountVal);
                    }
                    // The pending entry is removed whether or not the position changed, so this
                    // catch-up runs once per pending offset.
                    offsetMap.remove(categoryTag);
                }
                return;
            case 28:
                ModernSeriesFragment seriesFragRef = (ModernSeriesFragment) this.target;
                // Gives focus to the favorite button only when the fragment's view is still the
                // captured payload view, the fragment is added with content, and the button is
                // shown on screen.
                if (seriesFragRef.getView() == this.payload && seriesFragRef.isAdded() && seriesFragRef.hasContent) {
                    Button favBtn = seriesFragRef.favoriteButton;
                    if ((favBtn == null ? seriesFragRef.favoriteButton : favBtn).isShown()) {
                        Button favBtn2 = seriesFragRef.favoriteButton;
                        if (favBtn2 == null) {
                            favBtn2 = seriesFragRef.favoriteButton;
                        }
                        favBtn2.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Searches the fragment's categories for one whose id is "all". The rest of the
                // branch runs only if such a category exists.
                Iterator catIterator = ((ModernSeriesFragment) this.target).categories.iterator();
                boolean found = false;
                int matchIndex = 0;
                while (true) {
                    if (!catIterator.hasNext()) {
                        matchIndex = -1;
                        break;
                    }
                    if (ObjectUtils.equal(((Category) catIterator.next()).getId(), "all")) {
                        found = true;
                        break;
                    }
                    matchIndex++;
                }
                // The payload list is stored under key all in both itemsByCategory and
                // cachedGroups and pushed to the rows adapter when one exists; the category change
                // is then signalled. With no "all" category the list is dropped.
                if (found) {
                    ModernSeriesFragment baseSeries = (ModernSeriesFragment) this.target;
                    String allKey = "all";
                    List seriesList = (List) this.payload;
                    baseSeries.itemsByCategory.put(allKey, seriesList);
                    baseSeries.cachedGroups.put(allKey, seriesList);
                    SeriesCategoryAdapter adapterRef = baseSeries.rowsModel;
                    if (adapterRef != null) {
                        adapterRef.updateCategorySeries(allKey, seriesList);
                    }
                    baseSeries.onCategoryChanged(allKey);
                    seriesList.size();
                    return;
                }
                return;
        }
    }
}
