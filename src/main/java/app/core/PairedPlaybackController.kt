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
    @JvmField
    val context: Context = appContext.applicationContext
    val api get() = pairingManager
    val pairingManager get() = PairingManager.getInstance(context)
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
    // The player that last passed the check, and those still waiting for it.
    var pendingAction: SelectedItem<Activity, PendingAction>? = null
    val pendingActions = ArrayList<SelectedItem<Activity, PendingAction>>()
    val activityCallbacks = HashMap<Activity, ActivityCallbackHolder>()
    val pendingJobs = HashMap<Activity, Job>()
    val activityJobs get() = pendingJobs
    var commandJob: Job? = null
    var refreshJob: Job? = null
    var switchJob: Job? = null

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
        // What a stop left pending while no activity was attached.
        pendingMessageRes?.let { showMessage(activity, it) }
        pendingMessageRes = null
        pendingStopAction?.also { pendingStopAction = null }?.invoke()
        val cb = ActivityCallbackHolder()
        val action = SelectedItem(activity, PendingAction(onReady, suspendAction) { detachCallback(activity, cb) })
        pendingActions.removeAll { it.first === activity }
        pendingActions.add(action)
        activityCallbacks[activity] = cb
        pendingJobs.remove(activity)?.cancel()
        // The takeover check first; the drop report runs only when it let playback go on.
        pendingJobs[activity] = scope.launch {
            var proceed = false
            PairedPlaybackTask(this@PairedPlaybackController, onFailure, activity) {
                proceed = true
                onCancel()
            }.run()
            if (proceed) PlaybackConnectionCheck(this@PairedPlaybackController, activity, cb).run(this)
            else pendingActions.remove(action)
        }
    }

    fun runWhenReady(activity: Activity, onFailure: () -> Unit, onCancel: () -> Unit, onReady: () -> Unit) =
        stopOnConflict(activity, {}, onFailure, onCancel, onReady)

    fun runOnActivity(activity: Activity, suspendAction: () -> Unit, block: () -> Unit) =
        stopOnConflict(activity, suspendAction, {}, {}, block)

    /** A player left the screen: its waiting check ends and playing=false is reported once idle. */
    fun setPlayerVisible(activity: Activity, visible: Boolean) {
        if (visible) return
        pendingJobs.remove(activity)?.cancel()
        pendingActions.removeAll { it.first === activity }
        if (pendingAction?.first === activity) pendingAction = null
        if (pendingActions.isEmpty()) scope.launch { updatePresence(false, null) }
    }

    fun onActivityFinished(activity: Activity, adoptTile: Boolean) {
        activityCallbacks.remove(activity)
        if (this.activity === activity && !adoptTile) this.activity = null
        setPlayerVisible(activity, false)
    }

    /** Polls for stop commands while players are active. */
    fun startRefresh() {
        if (refreshJob?.isActive == true) return
        refreshJob = scope.launch { runPlaybackPresence(this@PairedPlaybackController, this) }
    }

    /** A presence reply may carry a stop command aimed at this device. */
    fun handlePresenceResponse(reply: JSONObject?, uid: String) {
        val command = reply?.optJSONObject("stopCommand") ?: return
        handleStopCommand(command, uid)
    }

    /** A server reply holds either a stop command for a device or another player over the limit. */
    fun handleStopCommand(message: JSONObject?, uid: String) {
        if (message == null) return
        if (message.has("otherUid")) {
            handleDropConflict(message, uid)
            return
        }
        if (!message.has("command")) return
        commandJob = scope.launch { ReconnectAckSender(this@PairedPlaybackController, message, uid).send() }
    }

    /** Offers to continue here, which stops the other player; the check stays pending till then. */
    fun handleDropConflict(proposal: JSONObject, uid: String) {
        val host = activity ?: return
        if (host.isFinishing || host.isDestroyed || proposal.optString("otherUid") == uid) return
        pendingPayload = proposal
        val dialog = AlertDialog.Builder(host)
            .setTitle(R.string.paired_playback_limit_title)
            .setMessage(R.string.paired_playback_limit_message)
            .setPositiveButton(R.string.paired_playback_continue_here, DialogClickHandler2(4, this, proposal))
            .setNegativeButton(R.string.paired_playback_no, null)
            .create()
        dialog.show()
        styleDialog(dialog)
    }

    fun launchDropCheck(proposal: JSONObject, otherUid: String) {
        switchJob = scope.launch {
            try {
                sendStopRequest(otherUid)
                if (pendingPayload === proposal) pendingPayload = null
                if (!stopped) notifyPendingCallbacks()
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

    /** Starts the waiting players whose checks came back. */
    fun notifyPendingCallbacks() {
        val ready = pendingActions.filter { activityCallbacks[it.first]?.paired == true }
        pendingActions.removeAll(ready)
        for (item in ready) {
            pendingAction = item
            item.second.invoke()
        }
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
            val callbacks = owner.pendingActions.toList()
            owner.pendingActions.clear()
            val pending = owner.pendingAction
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
