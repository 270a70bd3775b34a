/*
 * Tracks one split-recovery pairing session and converts the music stream volume to and from
 * percent. discover packs the candidate splits into a flat long array, lets a native selector
 * choose one, and remembers the request and the chosen metadata. handleEntry checks signed entries
 * against that metadata, and init entries set stateValid. The prepare, discovery-commit and commit
 * checks then drive a native reducer through fixed event sequences, keeping its state in
 * updateState and its result in commitState. updateState holds the AudioManager only until
 * discover clears it, so the volume methods work only before discover.
 */
package app.core

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.renmerix.mooda.tv.utils.NativePairingBackupGate
import com.renmerix.mooda.tv.utils.NativePairingSplitDiscovery
import com.renmerix.mooda.tv.utils.NativePairingSplitGraph
import org.json.JSONException

class PairingController : JsonEntryHandler {
    /**
     * Holds the AudioManager from the Context constructor and is nulled by discover. After that it
     * holds the 8-slot reducer state written by the private updateState method.
     */
    private var updateState: Any? = null
    /**
     * Starts as a CursorObserver on the main looper and is nulled by discover. It then holds the
     * 6-slot reducer result, whose slot 0 the gate methods compare with 6, 7 or 8.
     */
    @JvmField var commitState: Any? = null
    /**
     * Set to -1 by the Context constructor and to 1 or 2 otherwise. handleEntry requires the entry
     * index to equal it, and discover checks every item version index against it.
     */
    @JvmField var role: Int = 0
    /**
     * Holds the store at construction, then the SplitMetadata chosen by discover. It stays null
     * when discover chooses nothing, and every gate except DISCOVER then returns false.
     */
    @JvmField var currentStep: Any? = null
    /**
     * Holds the Context at construction, then the operation given to discover. Later requests must
     * match it through sameRequest.
     */
    @JvmField var prepareOperation: Any? = null
    /**
     * Only init entries in handleEntry set this, and discover resets it. The prepare,
     * discovery-commit and commit paths all refuse while it is false.
     */
    @JvmField var stateValid: Boolean = false

    constructor(context: Context, store: ValueFunction) {
        prepareOperation = context
        currentStep = store
        updateState = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        role = -1
        commitState = CursorObserver(
            this,
            Handler(Looper.getMainLooper()),
        )
    }
    /**
     * role is assigned before the check, so a value such as 3 throws IllegalStateException from
     * the constructor.
     */
    constructor(storageKey: Int) {
        role = storageKey
        check(storageKey in 1..2)
    }
    fun getVolumePercent(): Int {
        val audioManager = updateState as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // A zero maximum returns 0 instead of dividing by zero. Example: current 7 of max 15 gives
        // 46.67, which rint rounds to 47.
        return if (maxVolume > 0) {
            val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val float = currentVolume * 100f / maxVolume
            (java.lang.Math.rint(float.toDouble()).toFloat().toInt()).coerceIn(0, 100)
        } else {
            0
        }
    }

    fun setVolumePercent(percent: Int) {
        val audioManager = updateState as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The percent is clamped first, so 150 acts as 100. Example: 50% of max 15 gives 7.5, and
        // rint rounds it half-to-even to 8. The volume is then set with no flags.
        val targetVolume = (percent).coerceIn(0, 100) * maxVolume / 100f
        val rounded = java.lang.Math.rint(targetVolume.toDouble()).toFloat().toInt()
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, rounded, 0)
        getVolumePercent()
    }
    @Throws(JSONException::class)
    override fun handleEntry(
        version: SplitMetadata,
        command: String,
        context: DeviceIds,
        caller: String,
        origin: Map<String, String>,
        init: Boolean,
    ): Boolean {
        // Fails when discover chose no metadata.
        val expected = currentStep as SplitMetadata? ?: return false
        // The key, the index, the name and the version must all match the chosen metadata, and the
        // index must also equal this controller's role.
        if (!sameKey(expected.splitType, version.splitType) ||
            expected.index != version.index ||
            version.index != role ||
            expected.name != version.name ||
            expected.version != version.version
        ) {
            return false
        }
        val signed =
            SignedPayloadBuilder.buildSignedPayload(
                version,
                command,
                context,
                caller,
                origin,
                init,
            )
        val check =
            NativePairingSplitGraph.validate(signed)
        // The validator must return 6 slots with slot 0 equal to 1 and slot 1 equal to 3 for init
        // or 2 otherwise.
        val stored =
            check.size == 6 &&
                check[0] == 1L &&
                check[1] == if (init) 3L else 2L
        if (init) {
            // Example: init with [1,3,1,1,1,1] sets stateValid to true. Init with [1,3,1,0,1,1]
            // leaves stored true but stateValid false, so the entry is rejected.
            stateValid =
                stored &&
                    check.drop(2).all { entry: Long ->
                        entry == 1L
                    }
        }
        // Non-init entries return only the validator outcome and leave stateValid unchanged.
        return stored && (!init || stateValid)
    }

    fun canAdvance(
        selected: SplitRecoveryOperation,
        split: PairingCapsuleBinding?,
        phase: ImportStep,
    ): Boolean {
        // DISCOVER passes when no operation is pending yet or when the pending one is the same
        // request.
        if (phase == ImportStep.DISCOVER) {
            val pending = prepareOperation as SplitRecoveryOperation?
            return pending == null || sameRequest(pending, selected)
        }
        val pending = prepareOperation as SplitRecoveryOperation? ?: return false
        val expected = currentStep as SplitMetadata? ?: return false
        if (!sameRequest(pending, selected) ||
            split == null ||
            !sameKey(expected.splitType, split)
        ) {
            return false
        }
        // Phases other than DISCOVER and COMMIT need only a pending request, chosen metadata and a
        // matching split key.
        if (phase != ImportStep.COMMIT) return true
        val reducer = updateState as LongArray? ?: return false
        val committed = commitState as LongArray? ?: return false
        // COMMIT additionally needs reducer state, stateValid, result slot 0 equal to 6 (what
        // canCompletePrepare leaves), and the native gate for selected.end.
        return stateValid &&
            committed[0] == 6L &&
            NativePairingBackupGate.canExecute(
                reducer,
                committed,
                selected.end,
                false,
                false,
            )
    }

    fun canCommitDiscovery(
        selected: SplitRecoveryOperation,
        split: PairingCapsuleBinding,
    ): Boolean {
        val expected = currentStep as SplitMetadata? ?: return false
        val pending = prepareOperation as SplitRecoveryOperation? ?: return false
        if (!stateValid ||
            !sameRequest(pending, selected) ||
            !sameKey(expected.splitType, split)
        ) {
            return false
        }
        // A result already at 7 means this commit ran, so it is refused rather than repeated.
        val committed = commitState as LongArray?
        if (committed != null && committed[0] == 7L) return false
        // Seeds a fresh reducer state with only slot 2 set to selected.end, which drops any
        // earlier state.
        updateState =
            longArrayOf(
                0L,
                0L,
                selected.end,
                0L,
                0L,
                0L,
                0L,
                0L,
            )
        // Replays events 0 (receiver 1 for source, else 2), 1 and 5, then requires result slot 0
        // to be 7. The chain short-circuits, so a rejected event keeps the state of the last
        // accepted one.
        return updateState(
            0L,
            selected,
            if (split.role == "source") 1L else 2L,
            null,
        ) &&
            updateState(1L, selected) &&
            updateState(
                5L,
                selected,
            ) &&
            (commitState as LongArray?)?.get(0) == 7L &&
            NativePairingBackupGate.canExecute(
                updateState as LongArray? ?: return false,
                commitState as LongArray? ?: return false,
                selected.end,
                false,
                false,
            )
    }

    fun canCompletePrepare(
        selected: SplitRecoveryOperation,
        split: PairingCapsuleBinding,
    ): Boolean {
        val pending = prepareOperation as SplitRecoveryOperation? ?: return false
        val expected = currentStep as SplitMetadata? ?: return false
        if (!stateValid ||
            !sameRequest(pending, selected) ||
            !sameKey(expected.splitType, split)
        ) {
            return false
        }
        // Same fresh seed as the discovery commit, followed by a different event sequence.
        updateState =
            longArrayOf(
                0L,
                0L,
                selected.end,
                0L,
                0L,
                0L,
                0L,
                0L,
            )
        // Replays events 0, 1, 3 and 12, the last two staged, and succeeds only if result slot 0
        // ends at 6.
        return updateState(
            0L,
            selected,
            if (split.role == "source") 1L else 2L,
            null,
        ) &&
            updateState(1L, selected) &&
            updateState(
                3L,
                selected,
                staged = 1L,
            ) &&
            updateState(
                12L,
                selected,
                staged = 1L,
            ) &&
            (commitState as LongArray?)?.getOrNull(0) == 6L
    }

    fun isCommitted(
        selected: SplitRecoveryOperation,
        split: PairingCapsuleBinding,
    ): Boolean {
        if (!canAdvance(selected, split, ImportStep.COMMIT)) return false
        // Event 14 must be accepted and must leave state slot 0 at 8. The state stays advanced
        // even if the check fails.
        return updateState(14L, selected, staged = 1L) &&
            (updateState as LongArray?)?.getOrNull(0) == 8L
    }

    fun discover(
        prepareInput: SplitRecoveryOperation,
        init: String,
        request: SplitDiscovery,
    ): SplitRecoverySelection {
        // Each discover starts a new session, so earlier metadata, validity and reducer state are
        // discarded.
        prepareOperation = prepareInput
        currentStep = null
        stateValid = false
        updateState = null
        commitState = null
        val resultBuffer = TextIds()
        val splits = request.splits
        // The header holds the version 1, the number of splits and the encoded init string.
        // resultBuffer.encode turns each string into one long.
        val packed =
            arrayListOf(
                1L,
                splits.size.toLong(),
                resultBuffer.encode(
                    init,
                ),
            )
        // An item whose version carries an index other than role throws IllegalStateException.
        splits.forEach { split ->
            split.items.forEach { version ->
                check(version.version?.index == null || version.version.index == role)
            }
            val metadata = split.items.firstNotNullOfOrNull(SplitVersion::version)
            val path = split.key
            val config = split.label
            // Each split adds 8 longs: encoded "key:label", sender or init, 1 for source else 2,
            // receiver or a placeholder, a revoked flag, invalid and valid config flags (both 0
            // when config is null), and the item count.
            packed += resultBuffer.encode("$path:$config")
            packed += resultBuffer.encode(metadata?.splitType?.senderId ?: init)
            packed += if (config == "source") 1L else 2L
            packed +=
                resultBuffer.encode(
                    metadata
                        ?.splitType
                        ?.receiverId
                        ?: "missing-metadata:$path:$config",
                )
            packed += if (split.path == "REVOKED") 1L else 0L
            packed += if (split.config?.valid == false) 1L else 0L
            packed += if (split.config?.valid == true) 1L else 0L
            packed += split.items.size.toLong()
            // Each item adds 8 longs: sequence number or 1-based position, encoded name and
            // version or 0, a label code and four zeros. Two items therefore add 16 longs.
            packed +=
                split.items.flatMapIndexed { versionIndex, version ->
                    listOf(
                        version.version?.splitType?.sequenceNumber ?: versionIndex + 1L,
                        version.version?.let { resultBuffer.encode(it.name) }
                            ?: 0L,
                        version.version?.let { resultBuffer.encode(it.version) }
                            ?: 0L,
                        when (version.label) {
                            "PREPARED" -> 0L
                            "APP_REPORTED_COMMITTED" -> 1L
                            else -> 2L
                        },
                        0L,
                        0L,
                        0L,
                        0L,
                    )
                }
        }
        val decision =
            NativePairingSplitDiscovery.select(packed.toLongArray())
        // Any other shape throws IllegalStateException.
        check(decision.size == 5 && decision[0] == 1L)
        return when (decision[1]) {
            0L ->
                SplitRecoverySelection(2)

            // Slots 2 and 3 index the split and item. An out-of-range index or an item without a
            // version throws SplitRecoveryException(1). Only this branch sets currentStep.
            1L -> {
                check(decision[4] == 0L)
                val split =
                    decision[2].toInt().let(splits::getOrNull)
                        ?: throw SplitRecoveryException(1)
                val version =
                    decision[3].toInt().let(split.items::getOrNull)
                        ?.version
                        ?: throw SplitRecoveryException(1)
                currentStep = version
                SplitRecoverySelection(1, version, split.timestamp)
            }

            3L,
            4L,
            -> SplitRecoverySelection(4)

            else -> SplitRecoverySelection(5)
        }
    }

    // Feeds one event into the native reducer; on success keeps the new 8-slot state and 6-slot result.
    private fun updateState(
        event: Long,
        operation: SplitRecoveryOperation,
        receiverId: Long? = null,
        staged: Long? = null,
    ): Boolean {
        // Fails until canCommitDiscovery or canCompletePrepare seeds a state after discover.
        val current = updateState as LongArray? ?: return false
        // The input holds the event, the operation start and end, and state slot 3. It also holds
        // staged or state slot 4, and receiverId or state slot 7.
        val next =
            NativePairingBackupGate.reduce(
                current,
                longArrayOf(
                    event,
                    operation.start,
                    operation.end,
                    current[3],
                    staged ?: current[4],
                    0L,
                    0L,
                    receiverId ?: current[7],
                    0L,
                ),
            )
        // Output must have 15 slots with slot 14 equal to 1. On failure the previous state and
        // result stay unchanged.
        if (next.size != 15 || next[14] != 1L) return false
        // Slots 0 to 7 become the next state, and slots 8 to 13 become the result.
        updateState = next.copyOfRange(0, 8)
        commitState = next.copyOfRange(8, 14)
        return true
    }

    /**
     * Two requests match when their start, end, name and size are all equal.
     */
    private fun sameRequest(
        left: SplitRecoveryOperation,
        right: SplitRecoveryOperation,
    ): Boolean =
        left.start == right.start &&
            left.end == right.end &&
            left.name == right.name &&
            left.size == right.size

    /**
     * All eight binding fields must be equal, including signature and sequence number.
     */
    private fun sameKey(
        expected: PairingCapsuleBinding,
        actual: PairingCapsuleBinding,
    ): Boolean =
        expected.pairingId == actual.pairingId &&
            expected.role == actual.role &&
            expected.senderId == actual.senderId &&
            expected.receiverId == actual.receiverId &&
            expected.sourceId == actual.sourceId &&
            expected.targetId == actual.targetId &&
            expected.signature == actual.signature &&
            expected.sequenceNumber == actual.sequenceNumber
}
