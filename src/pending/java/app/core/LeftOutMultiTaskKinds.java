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

/**
 * The kinds of MultiTask that nothing in the tree constructs, split out word for word: a pairing
 * snapshot wipe and a secure-credentials wipe (0, 1), a VLC fallback chain (4), a channel browser's
 * cached lookup (6), a paired-playback drop conflict (12) and a pairing prover result (14), all
 * reading classes the tree does not have. It stays out of the build (README).
 */
/*
 * kind chooses which branch invoke runs. The meaning and type of first, second and third differ
 * per kind, and a mismatch fails with ClassCastException.
 */
public final class LeftOutMultiTaskKinds extends Lambda implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public LeftOutMultiTaskKinds(Object first, Object second, Object third, int kind) {
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0: {
            ContextInstaller contextInstaller = (ContextInstaller) this.first;
            String expected = (String) this.second;
            // The current snapshot hash must equal the expected value, or nothing is removed and
            // the check throws.
            if (!contextInstaller.hashSnapshot(false).equals(expected)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            // Pairing keys are removed only when expected also equals the shader snapshot. A
            // failed commit throws instead of passing silently.
            if (ObjectUtils.equal(expected, ((ShaderProgram) this.third).snapshot) && !contextInstaller.getPrefs().edit().remove("pair_email").remove("pair_password").remove("identity_pending").commit()) {
                throw new IllegalStateException("Check failed.".toString());
            }
            return Unit.INSTANCE;
        }
        case 1: {
            Context context = ((ContextInstaller) this.first).context;
            PairingCredentials expected = (PairingCredentials) this.second;
            // Migration runs before the read, so stored credentials are compared in their current
            // format.
            SecureCredentials.ensureMigrated();
            boolean cleared = true;
            synchronized (SecureCredentials.LOCK) {
                PairingCredentials stored = (PairingCredentials) SecureCredentials.read(context).pairing;
                // Stored credentials are wiped only when user, device and token all match. This
                // way a newer pairing written meanwhile is kept.
                if (stored != null && ObjectUtils.equal(stored.userId, expected.userId) && ObjectUtils.equal(stored.deviceId, expected.deviceId) && ObjectUtils.equal(stored.token, expected.token)) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("mooda_secure_credentials_v1", 0).edit();
                    Iterator iterator = SecureCredentials.KEYS.iterator();
                    while (iterator.hasNext()) {
                        editor.remove((String) iterator.next());
                    }
                    editor.remove("split_pairing_v2");
                    SecureCredentials.recordCommit(editor.commit());
                } else {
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
                // The link is marked revoked only when both its link id and peer id match the
                // binding. A failed commit throws.
                if (ObjectUtils.equal(linkId, ((PairingCapsuleBinding) this.third).linkId) && ObjectUtils.equal(linkState.link.peerId, ((PairingCapsuleBinding) this.third).peerId) && !((ContextInstaller) this.first).getPrefs()
                        .edit().remove("link").putString("link_state", "revoked").commit()) {
                    throw new IllegalStateException("Check failed.".toString());
                }
            }
            return Unit.INSTANCE;
        }
        case 4:
            // Steps through the VLC fallback chain, one option per failure
            if ((Boolean) ((Function0) this.first).invoke()) {
                VlcTarget vlcTarget = (VlcTarget) this.third;
                if (vlcTarget.lifecycle.isActive()) {
                    String reason = (String) this.second;
                    ValueFunction logger = vlcTarget.logger;
                    // Each failure enables one more workaround, in this order: YADIF instead of
                    // the alternate deinterlacer, no YADIF, TextureView output, no-mediacodec-dr,
                    // then software decode.
                    if (vlcTarget.deinterlaceEnabled && VlcTarget.supportsDeinterlace(vlcTarget.mediaSource) && vlcTarget.altDeinterlace) {
                        vlcTarget.altDeinterlace = false;
                        vlcTarget.altDeinterlaceApplied = false;
                        logger.invoke("VLC fallback[" + reason + "]: retry with YADIF");
                        // fallbackPending is cleared on every path, so the next failure can start
                        // another step.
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
                        int retryCycle = vlcTarget.retryCycle;
                        // With every workaround on, up to three delayed restarts follow, 700 ms
                        // apart. At retryCycle 0, 1 and 2 they log 1/3, 2/3 and 3/3, and the next
                        // failure is fatal.
                        if (retryCycle < 3) {
                            int nextCycle = vlcTarget.retryCycle = retryCycle + 1;
                            vlcTarget.yadifDisabled = true;
                            vlcTarget.textureViewOutput = true;
                            vlcTarget.noMediacodecDr = true;
                            vlcTarget.softwareDecode = true;
                            logger.invoke("VLC fallback exhausted[" + reason + "]: retry cycle " + nextCycle + "/3");
                            vlcTarget.fallbackPending = false;
                            long sessionId = vlcTarget.sessionId;
                            vlcTarget.mainHandler.postDelayed(new VlcRetryTask(sessionId, vlcTarget, 2), 700L);
                        } else {
                            // fatalSignaled makes the state change, player release and error
                            // callback happen once, however many failures arrive later.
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
        case 6: {
            ChannelBrowserView browser = (ChannelBrowserView) this.first;
            Channel2 selectedChannel = browser.selectedChannel;
            Integer number = selectedChannel != null ? selectedChannel.getNumber() : null;
            UuidInt32 cachedMatch = (UuidInt32) this.second;
            LinkedHashMap channelsByGroup = browser.channelsByGroup;
            UuidInt32 cachedGroup = (UuidInt32) this.third;
            // The index of the selected channel in the current group is searched only while the
            // cache is empty. For example, number 42 at position 3 caches key "42" with value 3.
            if (cachedMatch.head == null && number != null) {
                List list = (List) channelsByGroup.get(cachedGroup.head = browser.currentGroup);
                int found = -1;
                int position = 0;
                for (Iterator iterator = (list == null ? EmptyLists.EMPTY : list).iterator(); iterator.hasNext();) {
                    Channel2 channel = (Channel2) iterator.next();
                    if (channel.getNumber() == number.intValue()) {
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
                // The cached match is returned only when its key, its group and the channel at the
                // cached index all still match. A stale entry yields null but stays cached.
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
        case 12:
            ((PairedPlaybackController) this.first).handleDropConflict((JSONObject) this.third, (String) this.second);
            return Unit.INSTANCE;
        case 14:
            ((PairingManager2) this.first).prover.handleResult((PairingRecord2) ((UuidInt32) this.second).head);
            ((Function0) this.third).invoke();
            return Unit.INSTANCE;
        case 5: {
            // The state reducer kind 5 of another build; CardViewHolder's kind 5 is MultiTask's now.
            StateReducer reducer = (StateReducer) this.first;
            // The action is applied before the patch, so the patch writes over anything the action
            // set on the same target.
            StateReducer.apply(reducer, (StateAction) this.second);
            StatePatch patch = (StatePatch) this.third;
            StateReducer.applyPatch(reducer, patch.target, patch.value);
            return Unit.INSTANCE;
        }
        default:
            return Unit.INSTANCE;
        }
    }

    /**
     * Same fields as the main constructor, but taking third before second.
     */
    public LeftOutMultiTaskKinds(Object first, Object third, String second, int kind) {
        super(0);
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }
}
