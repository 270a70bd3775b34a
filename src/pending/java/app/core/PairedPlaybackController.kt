package app.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * One per process: keeps a paired device's playback single. Before a player starts it asks the
 * server for other players of the account, offers a takeover, and polls for stop commands that
 * another device sends while this one plays.
 */
class PairedPlaybackController private constructor(appContext: Context) {
    val context: Context = appContext.applicationContext
    val api = PairingStore(context)
    val pairingManager get() = DevicePairingManager.sharedPool.forContext(context)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // Lets only one takeover check run at a time.
    val mutex = Mutex()

    // The activity that last asked to play; messages and stop actions go to it.
    var activity: Activity? = null

    // Set when another device stopped this one; nothing is resumed until a new check passes.
    var stopped = false
    var evidenceConfirmed = false
    var hasPendingActivities = false
    var playbackRequestId = 0L
    var pendingPayload: JSONObject? = null
    var pendingStopAction: (() -> Unit)? = null
    var pendingMessageRes: Int? = null
    var pendingErrorRes: Int? = null
    var pendingAction: PendingAction? = null
    val pendingActions = ArrayList<PendingAction>()
    val activityCallbacks = HashMap<Activity, ActivityCallbackHolder>()
    val pendingJobs = HashMap<Activity, Job>()
    val activityJobs get() = pendingJobs
    var commandJob: Job? = null
    var refreshJob: Job? = null
    var switchJob: Job? = null
    private val visiblePlayers = HashSet<Activity>()

    // Playing while stopped by another device: players do not resume.
    val isRemotePlaying get() = stopped

    // A player left in the background is torn down when the pairing evidence holds.
    val stopWhenBackgrounded get() = evidenceConfirmed

    /** Reads the paired state and the policy answer off the main thread. */
    suspend fun refreshEvidence(force: Boolean) {
        if (evidenceConfirmed && !force) return
        evidenceConfirmed = withContext(Dispatchers.IO) {
            ValueProvider(this@PairedPlaybackController, 0).invoke() as Boolean &&
                ValueProvider(this@PairedPlaybackController, 1).invoke() as Boolean
        }
    }

    /** Runs a pairing API call; on failure the evidence is read again and the call tried once more. */
    suspend fun <T> withEvidenceRetry(block: suspend () -> T): T =
        try {
            block()
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            refreshEvidence(true)
            block()
        }

    /**
     * Checks for other players before [onReady] runs on [activity]; [suspendAction] stops the
     * player when another device takes over later.
     */
    fun stopOnConflict(
        activity: Activity,
        suspendAction: () -> Unit,
        onFailure: () -> Unit,
        onCancel: () -> Unit,
        onReady: () -> Unit,
    ) {
        this.activity = activity
        playbackRequestId++
        visiblePlayers.add(activity)
        pendingActions.add(PendingAction(onReady, suspendAction) { visiblePlayers.remove(activity) })
        pendingJobs.remove(activity)?.cancel()
        val task = PairedPlaybackTask(this, onFailure, activity, {
            onCancel()
            runPending()
        })
        pendingJobs[activity] = scope.launch { task.run() }
    }

    fun runWhenReady(activity: Activity, onFailure: () -> Unit, onCancel: () -> Unit, onReady: () -> Unit) =
        stopOnConflict(activity, {}, onFailure, onCancel, onReady)

    fun runOnActivity(activity: Activity, suspendAction: () -> Unit, block: () -> Unit) =
        stopOnConflict(activity, suspendAction, {}, {}, block)

    // Runs the queued ready actions once the check let playback go on.
    private fun runPending() {
        val actions = pendingActions.toList()
        pendingActions.clear()
        pendingAction = actions.lastOrNull()
        for (action in actions) action.block?.invoke()
    }

    fun setPlayerVisible(activity: Activity, visible: Boolean) {
        if (visible) visiblePlayers.add(activity) else visiblePlayers.remove(activity)
        if (visiblePlayers.isEmpty()) scope.launch { updatePresence(false, null) }
    }

    fun onActivityFinished(activity: Activity, adoptTile: Boolean) {
        pendingJobs.remove(activity)?.cancel()
        activityCallbacks.remove(activity)
        if (this.activity === activity && !adoptTile) this.activity = null
        setPlayerVisible(activity, false)
    }

    /** Polls for stop commands while players are active. */
    fun startRefresh() {
        if (refreshJob?.isActive == true) return
        refreshJob = scope.launch {
            while (hasPendingActivities && !stopped) {
                try {
                    val status = pairingManager.enroll()
                    if (status != null && status.paired) {
                        val body = JSONObject().put("playing", true)
                        val reply = api.sendRequest("playback/presence", body) as JSONObject?
                        handlePresenceResponse(reply, status.uid)
                    }
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    Log.w("PairedPlayback", "Stop-command API temporarily unavailable")
                }
                kotlinx.coroutines.delay(3000L)
            }
        }
    }

    /** A presence reply may carry a stop command aimed at this device. */
    fun handlePresenceResponse(reply: JSONObject?, uid: String) {
        val command = reply?.optJSONObject("stopCommand") ?: return
        handleStopCommand(command, uid)
    }

    fun handleStopCommand(message: JSONObject?, uid: String) {
        if (message == null || !message.has("command")) return
        commandJob = scope.launch { ReconnectAckSender(this@PairedPlaybackController, message, uid).send() }
    }

    /** A drop report answered with a conflict: the other player is asked to stop. */
    fun handleDropConflict(proposal: JSONObject, otherUid: String) {
        launchDropCheck(proposal, otherUid)
    }

    fun launchDropCheck(proposal: JSONObject, otherUid: String) {
        switchJob = scope.launch {
            try {
                sendStopRequest(otherUid)
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                Log.w("PairedPlayback", "Drop check failed for ${proposal.optString("event")}")
            }
        }
    }

    /** Asks the device [uid] to stop and waits up to 10 s until the server reports it stopped. */
    suspend fun sendStopRequest(uid: String) {
        val reply = api.sendRequest("playback/stop", JSONObject().put("target", uid)) as JSONObject?
        val command = reply?.optLong("command", -1L) ?: -1L
        if (command < 0L) return
        withTimeoutOrNull(10000L) { PlaybackStatusPoller2(this@PairedPlaybackController, command).poll() }
    }

    fun detachCallback(activity: Activity, cb: ActivityCallbackHolder) {
        if (activityCallbacks[activity] === cb) activityCallbacks.remove(activity)
    }

    fun notifyPendingCallbacks() {
        if (activityCallbacks.values.all { it.paired }) runPending()
    }

    fun showConnectionError(activity: Activity, messageRes: Int) {
        val dialog = AlertDialog.Builder(activity)
            .setMessage(messageRes)
            .setPositiveButton(android.R.string.ok, null)
            .create()
        dialog.show()
        styleDialog(dialog)
    }

    fun styleDialog(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.requestFocus()
            ?: dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.requestFocus()
    }

    companion object {
        val cache = InstanceCache { PairedPlaybackController(it) }

        @JvmStatic fun get(context: Context) = cache.get(context)
        @JvmStatic fun instance(context: Context) = cache.get(context)

        @JvmStatic fun showMessage(activity: Activity, messageRes: Int) {
            Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show()
        }

        /** Asks whether playback moves here from the device [name]; true on yes. */
        @JvmStatic suspend fun confirmTakeover(manager: PairedPlaybackController, activity: Activity, name: String): Boolean =
            suspendCancellableCoroutine { cont ->
                val dialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.paired_playback_limit_title)
                    .setMessage(activity.getString(R.string.paired_playback_takeover) + "\n" + name)
                    .setPositiveButton(R.string.paired_playback_continue_here) { _, _ -> if (cont.isActive) cont.resume(true) }
                    .setNegativeButton(R.string.paired_playback_no) { _, _ -> if (cont.isActive) cont.resume(false) }
                    .setOnCancelListener { if (cont.isActive) cont.resume(false) }
                    .create()
                cont.invokeOnCancellation { dialog.dismiss() }
                dialog.show()
                manager.styleDialog(dialog)
            }

        /**
         * A stop command from the server: when [target] is this device, playback stops here, the
         * waiting stop actions run and the command is acknowledged.
         */
        @JvmStatic suspend fun applyStopCommand(owner: PairedPlaybackController, id: String?, deviceId: String?, target: String?, command: Long) {
            if (target == null || target != deviceId) return
            owner.stopped = true
            val callbacks = owner.pendingActions.map { SelectedItem<String?, PendingAction>(id, it) }
            owner.pendingActions.clear()
            val pending = owner.pendingAction?.let { SelectedItem<String?, PendingAction?>(id, it) }
            runPlaybackStop(callbacks, { PlaybackAckSender(owner, command).send() }, owner,
                owner.playbackRequestId, R.string.paired_playback_stopped, pending)
        }
    }
}

/** The ready action of a player, what stops it, and what undoes its registration. */
class PendingAction(val block: (() -> Unit)?, val onStopped: (() -> Unit)?, private val onCleanup: () -> Unit) : () -> Unit {
    fun cleanup() = onCleanup()
    override fun invoke() { block?.invoke() }
}

/** Whether an activity's drop check has come back paired. */
class ActivityCallbackHolder {
    var paired = false
}

/** Keeps one instance for the application context. */
class InstanceCache<T : Any>(private val create: (Context) -> T) {
    @Volatile private var value: T? = null
    fun get(context: Context): T = value ?: synchronized(this) { value ?: create(context).also { value = it } }
    fun forContext(context: Context): T = get(context)
}
