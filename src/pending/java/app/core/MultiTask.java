/*
 * Bundles one of several deferred actions into a no-argument function. The constructor stores a
 * kind selector and three untyped operands, and invoke switches on the kind, casting the operands
 * to the types that branch expects. Branches clear pairing credentials and link state, resolve
 * selection labels, walk the VLC playback fallback chain, track selected channel or item
 * positions, filter channels, locate group views, write pairing entries and compare account
 * snapshot times. Operands must be passed in the order and types their kind expects, because a
 * mismatch only surfaces as a ClassCastException when invoke runs. Some branches return Unit,
 * others a label, list, match or Boolean.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AtomicFile;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class MultiTask extends Lambda implements Function0 {
    /**
     * Selects the branch of invoke. Values 0 through 15 each have their own branch, and any other
     * value runs the account snapshot check.
     */
    public final int kind;
    /**
     * Operands whose meaning depends on kind; each branch casts them itself.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public MultiTask(Object first, Object second, Object third, int kind) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        // Clears the pending pair keys only after confirming that the installer's current snapshot
        // hash still equals the expected value.
        case 0: {
            ContextInstaller contextInstaller = (ContextInstaller) this.first;
            String expected = (String) this.second;
            // A mismatch throws, so the removal below never runs against a changed snapshot.
            if (!contextInstaller.hashSnapshot(false).equals(expected)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            // Removal happens only when the expected value also equals the shader program's
            // snapshot. A commit that returns false throws rather than returning normally.
            if (ObjectUtils.equal(expected, ((ShaderProgram) this.third).snapshot) && !contextInstaller.getPrefs().edit().remove("pair_email").remove("pair_password").remove("identity_pending").commit()) {
                throw new IllegalStateException("Check failed.".toString());
            }
            return Unit.INSTANCE;
        }
        // Clears stored pairing credentials only when they still match the expected user, device
        // and token. It then marks the link revoked if that link is the one the binding names.
        case 1: {
            Context context = ((ContextInstaller) this.first).context;
            PairingCredentials expected = (PairingCredentials) this.second;
            SecureCredentials.ensureMigrated();
            boolean cleared = true;
            // Holding the shared lock keeps the read, the comparison and the removal together as
            // one step for any code that takes the same lock.
            synchronized (SecureCredentials.LOCK) {
                PairingCredentials stored = (PairingCredentials) SecureCredentials.read(context).pairing;
                if (stored != null && ObjectUtils.equal(stored.userId, expected.userId) && ObjectUtils.equal(stored.deviceId, expected.deviceId) && ObjectUtils.equal(stored.token, expected.token)) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("mooda_secure_credentials_v1", 0).edit();
                    // Every listed key and the split pairing entry go into one editor, so a single
                    // commit applies them together.
                    Iterator iterator = SecureCredentials.KEYS.iterator();
                    while (iterator.hasNext()) {
                        editor.remove((String) iterator.next());
                    }
                    editor.remove("split_pairing_v2");
                    // The commit result is handed to recordCommit instead of being checked here.
                    SecureCredentials.recordCommit(editor.commit());
                } else {
                    // Missing or different stored credentials remove nothing and leave the link
                    // untouched.
                    cleared = false;
                }
            }
            if (cleared) {
                LinkState linkState = ((ContextInstaller) this.first).currentLink();
                Object linkId = null;
                if (linkState != null) {
                    Link link = linkState.link;
                    if (link != null) {
                        linkId = link.linkId;
                    }
                }
                // The link is revoked only when both its id and its peer id equal the binding's. A
                // false commit throws.
                if (ObjectUtils.equal(linkId, ((PairingCapsuleBinding) this.third).linkId) && ObjectUtils.equal(linkState.link.peerId, ((PairingCapsuleBinding) this.third).peerId) && !((ContextInstaller) this.first).getPrefs()
                        .edit().remove("link").putString("link_state", "revoked").commit()) {
                    throw new IllegalStateException("Check failed.".toString());
                }
            }
            return Unit.INSTANCE;
        }
        // Returns the label of the entry whose key is the current selection. It falls back to the
        // "all" string when no entry matches or the matching label is null.
        case 2: {
            List labels = (List) this.second;
            List values = (List) this.third;
            PreallocationManager preallocationManager = (PreallocationManager) this.first;
            SelectedItem selectedItem = null;
            // The first entry whose key equals the selected key wins; later entries are not
            // checked.
            for (Object next : PreallocationManager.retry(preallocationManager, labels, values)) {
                if (ObjectUtils.equal(((SelectedItem) next).first, preallocationManager.selection.selectedKey)) {
                    selectedItem = (SelectedItem) next;
                    break;
                }
            }
            if (selectedItem != null) {
                String label = (String) selectedItem.second;
                if (label != null) {
                    return label;
                }
            }
            return preallocationManager.context.getString(R.string.all);
        }
        // Formats the value at the boxed index as text when it is positive. For example, 720
        // yields "720", while 0 or a negative value yields the "all" string.
        case 3: {
            int index = ((IntBox) this.second).value;
            Object value = ((List) this.first).get(index);
            Integer number = ((Number) value).intValue() > 0 ? (Integer) value : null;
            if (number != null) {
                return number.toString();
            }
            return ((PreallocationManager) this.third).context.getString(R.string.all);
        }
        case 4:
            // Steps through the VLC fallback chain, one option per failure
            if ((Boolean) ((Function0) this.first).invoke()) {
                VlcTarget vlcTarget = (VlcTarget) this.third;
                if (vlcTarget.lifecycle.isActive()) {
                    String reason = (String) this.second;
                    ValueFunction logger = vlcTarget.logger;
                    // Attempts run in a fixed order: switch from the alternate deinterlace to
                    // YADIF, disable YADIF, use TextureView output, set no-mediacodec-dr, then use
                    // software decode. Each branch sets its own flag, so the next failure reaches
                    // the following step.
                    if (vlcTarget.deinterlaceEnabled && VlcTarget.supportsDeinterlace(vlcTarget.mediaSource) && vlcTarget.altDeinterlace) {
                        vlcTarget.altDeinterlace = false;
                        vlcTarget.altDeinterlaceApplied = false;
                        logger.invoke("VLC fallback[" + reason + "]: retry with YADIF");
                        vlcTarget.fallbackPending = false;
                        vlcTarget.restartPlayback();
                    } else if (vlcTarget.deinterlaceEnabled && !vlcTarget.yadifDisabled && VlcTarget.supportsDeinterlace(vlcTarget.mediaSource)) {
                        vlcTarget.yadifDisabled = true;
                        vlcTarget.yadifDisabledApplied = true;
                        logger.invoke("VLC fallback[" + reason + "]: retry without YADIF");
                        vlcTarget.fallbackPending = false;
                        vlcTarget.restartPlayback();
                    } else if (!vlcTarget.textureViewOutput) {
                        vlcTarget.textureViewOutput = true;
                        logger.invoke("VLC fallback[" + reason + "]: retry with TextureView output");
                        vlcTarget.fallbackPending = false;
                        vlcTarget.restartPlayback();
                    } else if (!vlcTarget.noMediacodecDr) {
                        vlcTarget.noMediacodecDr = true;
                        logger.invoke("VLC fallback[" + reason + "]: retry with no-mediacodec-dr");
                        vlcTarget.fallbackPending = false;
                        vlcTarget.restartPlayback();
                    } else if (!vlcTarget.softwareDecode) {
                        vlcTarget.softwareDecode = true;
                        logger.invoke("VLC fallback[" + reason + "]: retry with software decode");
                        vlcTarget.fallbackPending = false;
                        vlcTarget.restartPlayback();
                    } else {
                        // With every option used, up to three delayed retry cycles run with all
                        // fallbacks forced on. For example, retryCycle 0 becomes 1 and logs "retry
                        // cycle 1/3". After the third cycle, the next failure takes the fatal
                        // path.
                        int retryCycle = vlcTarget.retryCycle;
                        if (retryCycle < 3) {
                            int nextCycle = vlcTarget.retryCycle = retryCycle + 1;
                            vlcTarget.yadifDisabled = true;
                            vlcTarget.textureViewOutput = true;
                            vlcTarget.noMediacodecDr = true;
                            vlcTarget.softwareDecode = true;
                            logger.invoke("VLC fallback exhausted[" + reason + "]: retry cycle " + nextCycle + "/3");
                            vlcTarget.fallbackPending = false;
                            long sessionId = vlcTarget.sessionId;
                            // The retry task carries the current session id and is posted to the
                            // main handler 700 ms later.
                            vlcTarget.mainHandler.postDelayed(new VlcRetryTask(sessionId, vlcTarget, 2), 700L);
                        } else {
                            // fatalSignaled makes the state change, the release and the error
                            // callback happen at most once, however many failures arrive later.
                            if (!vlcTarget.fatalSignaled) {
                                vlcTarget.fatalSignaled = true;
                                vlcTarget.stateListener.onStateChanged(10, null);
                                logger.invoke("VLC fallback exhausted[" + reason + "], fatal signaled");
                                vlcTarget.releasePlayer();
                                vlcTarget.errorCallback.invoke("VLC video output failed");
                            }
                            vlcTarget.fallbackPending = false;
                        }
                    }
                }
            }
            return Unit.INSTANCE;
        // Applies the action to the reducer first, then the patch's target and value, in that
        // order.
        case 5: {
            StateReducer reducer = (StateReducer) this.first;
            StateReducer.apply(reducer, (StateAction) this.second);
            StatePatch patch = (StatePatch) this.third;
            StateReducer.applyPatch(reducer, patch.target, patch.value);
            return Unit.INSTANCE;
        }
        // Finds where the selected channel sits in the current group's list. The match is cached
        // in cachedMatch and the group in cachedGroup, and the match is returned only while it
        // still holds.
        case 6: {
            ChannelBrowserView browser = (ChannelBrowserView) this.first;
            Channel2 selectedChannel = browser.selectedChannel;
            Integer number = selectedChannel != null ? selectedChannel.getNumber() : null;
            UuidInt32 cachedMatch = (UuidInt32) this.second;
            LinkedHashMap channelsByGroup = browser.channelsByGroup;
            UuidInt32 cachedGroup = (UuidInt32) this.third;
            // The search runs only when no match is cached and a channel is selected. It stores
            // the current group in cachedGroup before looking up that group's list.
            if (cachedMatch.head == null && number != null) {
                List list = (List) channelsByGroup.get(cachedGroup.head = browser.currentGroup);
                int found = -1;
                int position = 0;
                // A missing group list is treated as empty, so found stays -1 and nothing is
                // cached.
                for (Iterator iterator = (list == null ? EmptyLists.EMPTY : list).iterator(); iterator.hasNext();) {
                    Channel2 channel = (Channel2) iterator.next();
                    if (channel.getNumber() == number.intValue()) {
                        found = position;
                        break;
                    }
                    position++;
                }
                if (found >= 0) {
                    // The match pairs the channel number as text with its position. Number 12
                    // found at position 3 gives ("12", 3).
                    cachedMatch.head = new SelectedItem(number.toString(), Integer.valueOf(found));
                }
            }
            SelectedItem match = (SelectedItem) cachedMatch.head;
            if (match != null) {
                String key = number != null ? number.toString() : null;
                // A cached match is returned only if the selected number and the group are
                // unchanged and the list still holds a channel with that number at the cached
                // position. Otherwise the method returns null.
                if (ObjectUtils.equal(match.first, key) && ObjectUtils.equal(cachedGroup.head, browser.currentGroup)) {
                    List list = (List) channelsByGroup.get(cachedGroup.head);
                    Integer matchedNumber;
                    Channel2 channel;
                    if (list != null && (channel = (Channel2) ListUtils.getOrNull(((Number) match.second).intValue(), list)) != null) {
                        matchedNumber = channel.getNumber();
                    } else {
                        matchedNumber = null;
                    }
                    if (ObjectUtils.equal(matchedNumber, number)) {
                        return match;
                    }
                }
            }
            return null;
        }
        // Filters the channel list by search text, region, language, minimum height and minimum
        // rating, then returns the channels that pass, sorted.
        case 7: {
            ArrayList result = new ArrayList<>();
            Iterator iterator = ((List) this.first).iterator();
            while (iterator.hasNext()) {
                Channel2 channel = (Channel2) iterator.next();
                String query = (String) this.second;
                // A blank query lets every channel through this step. Otherwise the normalized
                // name must contain the query.
                if (!TextChecks.isBlank(query) && !TextSearch.contains(TextNormalizer.normalize(channel.getName()), query, false)) {
                    continue;
                }
                String upperName = channel.getName().toUpperCase(Locale.ROOT);
                // Region is detected from the upper-cased name: a "(TR)" or "(DE)" tag, or a
                // second marker string for each region.
                boolean isTurkish = TextSearch.contains(upperName, "(TR)", false) || TextSearch.contains(upperName, "\ud83c\uddf9\ud83c\uddf7", false);
                boolean isGerman = TextSearch.contains(upperName, "(DE)", false) || TextSearch.contains(upperName, "\ud83c\udde9\ud83c\uddea", false);
                ChannelFilter filter = (ChannelFilter) this.third;
                boolean matchesRegion;
                // DE or TR keeps only channels carrying that tag. OTHER keeps channels carrying
                // neither tag, and any other region value keeps all channels.
                switch (filter.region) {
                    case "DE":
                        matchesRegion = isGerman;
                        break;
                    case "TR":
                        matchesRegion = isTurkish;
                        break;
                    case "OTHER":
                        matchesRegion = !isTurkish && !isGerman;
                        break;
                    default:
                        matchesRegion = true;
                        break;
                }
                if (!matchesRegion) {
                    continue;
                }
                String language = filter.language;
                if (!ObjectUtils.equal(language, "ALL")) {
                    String code = channel.getLanguage();
                    // A missing or invalid language code becomes an empty string before it is
                    // matched against the filter language.
                    if (code == null || !LanguageCodes.isValidCode(code)) {
                        code = "";
                    }
                    if (!LanguageCodes.matches(language, code)) {
                        continue;
                    }
                }
                int minHeight = filter.minHeight;
                // A minHeight of 0 or less skips this check. A resolution that yields no height
                // counts as 0, so minHeight 720 drops that channel.
                if (minHeight > 0) {
                    Integer height = ChannelMetrics.parseHeight(channel.getResolutionText());
                    if ((height != null ? height.intValue() : 0) < minHeight) {
                        continue;
                    }
                }
                // The rating check always runs, whatever the other filter values are.
                if (ChannelMetrics.parseRating(channel.getRatingText()) < filter.minRating) {
                    continue;
                }
                result.add(channel);
            }
            // Sorting applies to the new filtered list, after every filter has run.
            return ListUtils.sortedWith(result, new IndexedComparator(24));
        }
        // Returns the on-screen view for the group whose key equals the given key. It returns an
        // empty list while the transition animation runs, when no group matches, or when no view
        // is bound at that position.
        case 8: {
            ChannelBrowserView browser = (ChannelBrowserView) this.first;
            ValueAnimator transitionAnimator = browser.transitionAnimator;
            List empty = EmptyLists.EMPTY;
            if (transitionAnimator == null || !transitionAnimator.isRunning()) {
                int found = -1;
                int position = 0;
                for (GroupEntry entry : (ArrayList<GroupEntry>) browser.groups) {
                    if (ObjectUtils.equal(entry.getKey(), (String) this.second)) {
                        found = position;
                        break;
                    }
                    position++;
                }
                if (found < 0) {
                    return empty;
                }
                RecyclerView recyclerView = (RecyclerView) this.third;
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(found);
                View itemView = holder != null ? holder.itemView : null;
                // With no bound holder, the list scrolls to the position so the row can be bound,
                // and this call returns the empty list.
                if (itemView == null) {
                    recyclerView.scrollToPosition(found);
                }
                if (itemView != null) {
                    return Collections.singletonList(itemView);
                }
                return empty;
            }
            return empty;
        }
        // Runs the same cached position lookup as kind 6, over content items and the item
        // browser's groups.
        case 9: {
            ContentBrowserView browser = (ContentBrowserView) this.first;
            ContentItem selectedItem = browser.selectedItem;
            Integer number = selectedItem != null ? selectedItem.getNumber() : null;
            UuidInt32 cachedMatch = (UuidInt32) this.second;
            LinkedHashMap itemsByGroup = browser.itemsByGroup;
            UuidInt32 cachedGroup = (UuidInt32) this.third;
            if (cachedMatch.head == null && number != null) {
                List list = (List) itemsByGroup.get(cachedGroup.head = browser.currentGroup);
                int found = -1;
                int position = 0;
                for (Iterator iterator = (list == null ? EmptyLists.EMPTY : list).iterator(); iterator.hasNext();) {
                    ContentItem item = (ContentItem) iterator.next();
                    if (item.getNumber() == number.intValue()) {
                        found = position;
                        break;
                    }
                    position++;
                }
                if (found >= 0) {
                    cachedMatch.head = new SelectedItem(number.toString(), Integer.valueOf(found));
                }
            }
            SelectedItem match = (SelectedItem) cachedMatch.head;
            if (match != null) {
                String key = number != null ? number.toString() : null;
                // The cached match counts only while the selected number, the group and the item
                // at the cached position all still agree.
                if (ObjectUtils.equal(match.first, key) && ObjectUtils.equal(cachedGroup.head, browser.currentGroup)) {
                    List list = (List) itemsByGroup.get(cachedGroup.head);
                    Integer matchedNumber;
                    ContentItem item;
                    if (list != null && (item = (ContentItem) ListUtils.getOrNull(((Number) match.second).intValue(), list)) != null) {
                        matchedNumber = item.getNumber();
                    } else {
                        matchedNumber = null;
                    }
                    if (ObjectUtils.equal(matchedNumber, number)) {
                        return match;
                    }
                }
            }
            return null;
        }
        // True only when the view belongs to the browser, the given list is its active list, and
        // the browser is neither animating nor loading.
        case 10: {
            View view = (View) this.second;
            ContentBrowserView browser = (ContentBrowserView) this.first;
            return browser.containsView(view) && browser.activeList == (RecyclerView) this.third && !browser.animating && !browser.loading;
        }
        // A null view yields false. Otherwise the view must belong to the browser, and the
        // browser's current group must equal the given group.
        case 11: {
            View view = (View) this.first;
            if (view == null) {
                return false;
            }
            ContentBrowserView browser = (ContentBrowserView) this.third;
            return browser.containsView(view) && ObjectUtils.equal(browser.currentGroup, (String) this.second);
        }
        case 12:
            ((PairedPlaybackController) this.first).handleDropConflict((JSONObject) this.third, (String) this.second);
            return Unit.INSTANCE;
        // Builds a pairing entry from the binding and stores it while holding the store lock. Each
        // check before the write throws on failure.
        case 13: {
            PairingStore pairingStore = (PairingStore) this.first;
            PairingTarget pairingTarget = (PairingTarget) this.second;
            PairingCapsuleBinding binding = (PairingCapsuleBinding) this.third;
            synchronized (PairingStore.LOCK) {
                PairingStore.ensureInitialized();
                long generation = pairingTarget.generation;
                // The target's generation must equal the store's current one, so an entry for any
                // other generation is refused.
                if (pairingStore.currentGeneration() != generation) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                PairingEntry entry = new PairingEntry(binding.deviceId, binding.linkId, binding.capsule, binding.peerId, generation, PairingEntryState.STORED);
                PairingStore.validate(entry);
                AtomicFile file = pairingStore.fileFor(entry);
                PairingEntry existing = null;
                try {
                    existing = pairingStore.readEntry(file);
                } catch (FileNotFoundException e) {
                    // no stored entry yet
                }
                // An existing file must hold the same entry id. A new entry is refused once 8 or
                // more entries exist.
                if (existing != null) {
                    if (existing.entryId != entry.entryId) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                } else if (pairingStore.entries().size() >= 8) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                // The write is skipped only when the existing entry is already STORED, so
                // repeating the call with the same binding writes once.
                if ((existing != null ? existing.state : null) != PairingEntryState.STORED) {
                    pairingStore.writeEntry(entry);
                }
            }
            return Unit.INSTANCE;
        }
        // Hands the record held in the holder to the prover first, then runs the follow-up
        // function.
        case 14:
            ((PairingManager2) this.first).prover.handleResult((PairingRecord2) ((UuidInt32) this.second).head);
            ((Function0) this.third).invoke();
            return Unit.INSTANCE;
        // Clears the flag, increments the adapter's request token so it differs from any value
        // read before, drops the pending episode id, and then stops the list scrolling.
        case 15: {
            ((BooleanHolder) this.first).value = false;
            SeasonPagerAdapter seasonPagerAdapter = (SeasonPagerAdapter) this.second;
            seasonPagerAdapter.requestToken += 1L;
            seasonPagerAdapter.pendingEpisodeId = null;
            ((ItemHolder2) this.third).recyclerView.stopScroll();
            return Unit.INSTANCE;
        }
        default: {
            // True only for the current account when the stored snapshot is older than the given one
            Context context = (Context) this.first;
            String accountId = (String) this.second;
            // Any account other than the current one returns false before the stored snapshot is
            // loaded.
            if (!AccountSession.currentAccountId(context).equals(accountId)) {
                return false;
            }
            // With no stored snapshot the result is false.
            AccountSnapshot stored = AccountSnapshots.load(context, accountId);
            if (stored == null) {
                return false;
            }
            // The comparison is strict: equal timestamps, such as 1000 and 1000, return false.
            return stored.updatedAt < ((AccountSnapshot) this.third).updatedAt;
        }
        }
    }

    /**
     * Sets the same fields as the other constructor, but takes the third operand before a String
     * second operand.
     */
    public MultiTask(Object first, Object third, String second, int kind) {
        super(0);
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }
}
