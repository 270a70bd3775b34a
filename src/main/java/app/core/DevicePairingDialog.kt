/*
 * Runs the dialog that links this device to an account. It shows a QR code for a new invitation,
 * waits for approval through a database listener, and offers approve, restore, scan, reset and
 * close actions according to device type and link state. onCreateDialog builds every view in code,
 * and onStart sizes the window and calls showPairingState. That method chooses between creating a
 * session, restoring, showing the revoked state and checking an existing link. The helper objects
 * are handed the dialog itself, so session, finished, restoring and generation are state they
 * share with it, and stale asynchronous results are dropped by comparing generation tokens.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.core.AppHelper.cachedIsTelevision
import app.core.AppHelper.createBackgroundDrawable
import app.core.AppHelper.createButtonSelector
import app.core.AppHelper.isGlossyTvMode
import app.core.AppHelper.isTelevision
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.ValueEventListener
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DevicePairingDialog : DialogFragment() {
    /**
     * Assigned in onCreateDialog; any method that reads it before the dialog is built throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: DevicePairingManager
    /**
     * Resolved on first read through requireContext(), so reading it before attach throws;
     * LazyThreadSafetyMode.NONE means it must only be read from one thread.
     */
    val repositoryLazy = lazy(LazyThreadSafetyMode.NONE) {
        DevicePairingManager.forContext(requireContext())
    }

    lateinit var rootLayout: LinearLayout
    lateinit var statusText: TextView
    lateinit var qrImage: ImageView
    lateinit var approveButton: Button
    lateinit var createButton: Button
    lateinit var restoreButton: Button
    lateinit var scanButton: Button
    lateinit var resetButton: Button
    lateinit var closeButton: Button
    lateinit var deviceList: LinearLayout
    lateinit var qrContainer: LinearLayout
    /**
     * The invitation whose QR code is on screen. While it is set and finished is false, onDismiss
     * and updateLimit cancel it remotely.
     */
    var session: Invitation? = null
    /**
     * Kept so that cancelListeners can detach exactly this listener from session.ref.
     */
    var valueListener: ValueEventListener? = null
    var listenerJob: Job? = null
    /**
     * Set once by finishPairing. It stops later createSession results from being shown and stops
     * the invitation from being cancelled on dismiss.
     */
    var finished = false
    /**
     * True while a restore job runs. It blocks createSession results in startPolling and hides the
     * restore button in updateRestoreButtons.
     */
    var restoring = false
    var restoreJob: Job? = null
    /**
     * Outlives onStop, which cancels only restoreJob, so the next onStart goes back into
     * beginRestore through showPairingState. Only onDismiss clears it.
     */
    var restoreRequested = false
    /**
     * Bumped by startPolling, beginRestore and showPairingState; a createSession or
     * PairingCheckCoroutine result whose token no longer matches is dropped.
     */
    var generation = 0
    /**
     * True only after updateLimit received exactly 0; updateRestoreButtons shows nothing until
     * then.
     */
    var timeExpired = false
    /**
     * The remote's walk through the controls (DialogKeyListener's last kind): the buttons top to
     * bottom, the device list's rows in between; the listener keeps the shown, enabled ones.
     */
    @JvmField val focusNavigator = TvFocusNavigator {
        // The list is rebuilt on every call, so device rows added to deviceList after creation are
        // included.
        listOf<View>(approveButton, createButton, restoreButton, scanButton) +
            (0 until deviceList.childCount).map { deviceList.getChildAt(it) } + listOf<View>(resetButton, closeButton)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx: Context = requireContext()
        repository = DevicePairingManager.forContext(ctx)
        rootLayout = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(24), dpToPx(20), dpToPx(24), dpToPx(20))
            background = if (isGlossyTvMode(ctx)) {
                createBackgroundDrawable(ctx, false, false, 18f, 6)
            } else {
                ColorDrawable(Color.rgb(20, 24, 32))
            }
            addView(makeBodyText(getString(R.string.pairing_title), 24f))
        }
        // At 600dp or wider the QR column (264dp) sits left of the controls; narrower screens
        // stack the QR above them.
        val wideCompose = resources.configuration.screenWidthDp >= 600
        val content = LinearLayout(ctx).apply {
            orientation = if (wideCompose) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        }
        // Zero height with weight 1 lets the content take whatever height the title leaves.
        rootLayout.addView(content, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            1f
        ))
        qrContainer = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            visibility = View.GONE
            // Stays hidden until startPolling or a restore puts a code in it. Several guards treat
            // its visibility as "a code is showing".
            isFocusable = false
        }
        content.addView(
            qrContainer,
            if (wideCompose) {
                LinearLayout.LayoutParams(dpToPx(264), ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    marginEnd = dpToPx(16)
                }
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = dpToPx(12)
                }
            }
        )
        val controls = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
        }
        val controlsScroll = ScrollView(ctx).apply {
            isFillViewport = true
            isFocusable = false
            // The scroll view itself never takes focus, so D-pad focus goes straight to the
            // buttons inside it.
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            addView(controls)
        }
        content.addView(
            controlsScroll,
            if (wideCompose) {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            }
        )
        // The first text depends only on the link state; showPairingState and the async results
        // overwrite it.
        statusText = makeBodyText(
            getString(if (repository.isLinked()) R.string.pairing_paired else R.string.pairing_qr_hint),
            18f
        )
        controls.addView(statusText)
        qrImage = ImageView(ctx).apply {
            visibility = View.GONE
            contentDescription = getString(R.string.pairing_create)
            setBackgroundColor(Color.WHITE)
        }
        // Side is the smaller of 240dp and 86% of the screen height minus 112dp, with a floor of
        // 120dp. At density 1 with a 200px-high screen, 172 − 112 = 60, which is raised to 120.
        val maxQrSize = minOf(
            dpToPx(240),
            (resources.displayMetrics.heightPixels * 0.86f).toInt() - dpToPx(112)
        ).coerceAtLeast(dpToPx(120))
        qrContainer.addView(qrImage, LinearLayout.LayoutParams(maxQrSize, maxQrSize))
        approveButton = makeActionButton(R.string.pairing_approve) {
            repository.approveAll()
            statusText.setText(R.string.pairing_approved)
            // On TV the dialog stays open after approving; elsewhere finishPairing hides the code
            // at once.
            if (!isTelevision(requireContext())) {
                finishPairing()
            }
        }.apply {
            visibility = View.GONE
        }
        controls.addView(approveButton)
        createButton = makeActionButton(R.string.pairing_create) {
            startPolling()
        }.apply {
            visibility = View.GONE
        }
        controls.addView(createButton)
        restoreButton = makeActionButton(R.string.pairing_restore_start) {
            // With a stored pending session the button reads "remove" (updateRestoreButtons): it
            // asks, then unlinks (PairingActions kind 2)
            if (RestoreStore.readPendingSession(repository.context) != null) PairingActions(this, 2)() else beginRestore()
        }.apply {
            visibility = View.GONE
        }
        controls.addView(restoreButton)
        scanButton = makeActionButton(R.string.pairing_restore_scan) {
            val ctx = requireContext()
            // Scanning is never started on TV. Elsewhere it needs the host to be MainActivity,
            // otherwise the error text is shown.
            if (isTelevision(ctx)) return@makeActionButton
            (activity as? MainActivity)?.startRestorePairingScan() ?: run {
                statusText.setText(R.string.pairing_restore_error)
            }
        }.apply {
            // Visible only on a non-TV device whose link state is "active".
            visibility = if (isTelevision(ctx)) {
                View.GONE
            } else if (repository.isLinked() && repository.getLinkState() == "active") {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        controls.addView(scanButton)
        deviceList = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
        }
        controls.addView(deviceList)
        resetButton = makeActionButton(R.string.full_reset_button) {
            (activity as? MainActivity)?.confirmFullReset() ?: run {
                statusText.setText(R.string.full_reset_scan_error)
            }
        }.apply {
            // Full reset is offered only on TV.
            visibility = if (isTelevision(ctx)) View.VISIBLE else View.GONE
        }
        controls.addView(resetButton)
        closeButton = makeActionButton(R.string.pairing_close) {
            dismiss()
        }
        controls.addView(closeButton)
        return Dialog(ctx).also { dlg ->
            dlg.setContentView(rootLayout)
            dlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Keeps the pairing QR code out of screenshots and screen recordings.
            dlg.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            // Only the back key closes the dialog. It acts on ACTION_UP and the event is consumed,
            // so touches outside and the key-down do nothing here.
            dlg.setCanceledOnTouchOutside(false)
            dlg.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    dismiss()
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val metrics = resources.displayMetrics
        // Runs after super.onStart has shown the dialog. Width is the smaller of 700dp and 90% of
        // the screen width; height is 86% of the screen height, the same fraction maxQrSize uses.
        dialog?.window?.setLayout(
            minOf(dpToPx(700), (metrics.widthPixels * 0.9f).toInt()),
            (metrics.heightPixels * 0.86f).toInt()
        )
        showPairingState()
    }

    /** Shows the device's pairing state: on start, and again once a listed device is removed. */
    fun showPairingState() {
        // A check still running from an earlier call (an earlier remove) no longer applies.
        generation++
        closeButton.requestFocus()
        if (restoreRequested) {
            beginRestore()
        } else if (repository.getLinkState() == "revoked") {
            deviceList.removeAllViews()
            scanButton.visibility = View.GONE
            statusText.setText(R.string.pairing_revoked)
            createButton.visibility = View.GONE
        } else if (!repository.isLinked()) {
            startPolling()
        } else {
            // A linked device checks its session; one no longer valid lists the account's devices.
            lifecycleScope.launch { PairingCheckCoroutine(this@DevicePairingDialog, generation)(this) }
        }
    }

    /**
     * Order matters: restore work and listeners stop first, then an unfinished invitation is
     * cancelled. The cancel runs in the manager's scope rather than lifecycleScope, so tearing
     * down the fragment does not cancel it. The hash is read before launching, so the coroutine
     * never reads session.
     */
    override fun onDismiss(dialog: DialogInterface) {
        restoreRequested = false
        restoreJob?.cancel()
        restoreJob = null
        cancelListeners()
        session?.let { value ->
            if (!finished) {
                val repo = repository
                val inviteId = value.code.hash
                repo.scope.launch {
                    repo.cancelInvitation(inviteId)
                }
            }
        }
        super.onDismiss(dialog)
    }

    /**
     * restoreRequested is left set, so a restore cut off here is started again by the next
     * onStart.
     */
    override fun onStop() {
        restoreJob?.cancel()
        restoreJob = null
        super.onStop()
    }

    override fun onDestroyView() {
        cancelListeners()
        super.onDestroyView()
    }

    /**
     * Logs only the exception class and its detail. The UI is touched only while the fragment is
     * attached.
     */
    fun onPairingError(error: Exception) {
        val failure = error as? PairingException
        Log.w("DevicePairing", "QR dialog operation failed: " + error.javaClass.simpleName + " " + (failure?.detail ?: ""))
        if (isAdded) {
            statusText.text = UiUtils2.getPairingErrorMessage(requireContext(), error)
            if (failure?.device == AuthError.RECOVERY_REQUIRED) {
                // With recovery required on TV and no code shown, the create button gives way to
                // restore, or to remove when a pending session is stored.
                if (isTvDevice(requireContext()) && session == null && qrContainer.visibility != View.VISIBLE) {
                    createButton.visibility = View.GONE
                    restoreButton.setText(
                        if (RestoreStore.readPendingSession(repository.context) != null) {
                            R.string.pairing_remove
                        } else {
                            R.string.pairing_restore_start
                        }
                    )
                    if (RestoreStore.readPendingSession(repository.context) != null) {
                        statusText.setText(R.string.pairing_restore_unlink_pending)
                    }
                    restoreButton.visibility = View.VISIBLE
                    restoreButton.requestFocus()
                }
            }
        }
    }

    fun startPolling() {
        // The token is captured before the suspend call. If beginRestore, showPairingState or
        // another startPolling runs meanwhile, generation moves on and both the result and any
        // error are ignored.
        val token = ++generation
        timeExpired = false
        createButton.visibility = View.GONE
        restoreButton.visibility = View.GONE
        lifecycleScope.launch {
            try {
                val created = repository.createSession()
                if (isAdded && generation == token && !finished && !restoring) {
                    session = created
                    qrImage.setImageBitmap(created.qrBitmap)
                    qrContainer.visibility = View.VISIBLE
                    qrImage.visibility = View.VISIBLE
                    approveButton.visibility = View.VISIBLE
                    // Waits for the approval through the database.
                    valueListener = PairingValueListener(16, this@DevicePairingDialog, created).also { created.ref.addValueEventListener(it) }
                    // The code expires with its session after two minutes.
                    launch { expirePairing(created) }
                }
            } catch (failure: Exception) {
                // Cancellation is rethrown so it propagates; only real failures reach
                // onPairingError.
                if (failure is CancellationException) throw failure
                if (generation == token) onPairingError(failure)
            }
        }
    }

    /**
     * left == 0 marks expiry; left >= 1 locks pairing; a negative value does neither. For example,
     * left = 0 on an unlinked TV shows create, while left = 3 cancels the current invitation and
     * shows the limit message.
     */
    fun updateLimit(left: Long) {
        timeExpired = left == 0L
        restoreButton.visibility = View.GONE
        val locked = left >= 1L
        createButton.visibility = if (isTvDevice(requireContext()) && !repository.isLinked() && !locked) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (locked) {
            // Must run before session is cleared, because cancelListeners finds the listener's ref
            // through session.
            cancelListeners()
            session?.let { value ->
                if (!finished) {
                    val repo = repository
                    val inviteId = value.code.hash
                    repo.scope.launch {
                        repo.cancelInvitation(inviteId)
                    }
                }
            }
            session = null
            qrContainer.visibility = View.GONE
            qrImage.visibility = View.GONE
            qrImage.setImageDrawable(null)
            approveButton.visibility = View.GONE
            statusText.setText(R.string.pairing_limit_reached)
        } else if (!repository.isLinked()) {
            statusText.setText(R.string.pairing_qr_hint)
        }
        // Focus goes to create if it is shown, otherwise to the first button in the device list,
        // otherwise to close.
        val focus: View = when {
            createButton.visibility == View.VISIBLE -> createButton
            else -> (0 until deviceList.childCount)
                .map { deviceList.getChildAt(it) }
                .filterIsInstance<Button>()
                .firstOrNull()
                ?: closeButton
        }
        focus.requestFocus()
    }

    fun updateRestoreButtons(canRestore: Boolean) {
        // Hidden first, so any failed condition below leaves it hidden.
        restoreButton.visibility = View.GONE
        if (!timeExpired ||
            !isTvDevice(requireContext()) ||
            repository.isLinked() ||
            restoring ||
            session != null ||
            qrContainer.visibility == View.VISIBLE
        ) {
            return
        }
        val pending = RestoreStore.readPendingSession(repository.context) != null
        if (pending) {
            createButton.visibility = View.GONE
            restoreButton.setText(R.string.pairing_remove)
            statusText.setText(R.string.pairing_restore_unlink_pending)
        } else if (canRestore) {
            restoreButton.setText(R.string.pairing_restore_start)
        }
        // A stored pending session shows the button even when canRestore is false; it then reads
        // "remove".
        if (canRestore || pending) {
            restoreButton.visibility = View.VISIBLE
        }
    }

    fun beginRestore() {
        // Skips when a restore is already running or a session is shown. A visible QR blocks the
        // call only when restoreRequested is false, so re-entry from showPairingState after onStop
        // still proceeds.
        if (restoring || session != null || (!restoreRequested && qrContainer.visibility == View.VISIBLE)) return
        val ctx = requireContext()
        // On non-TV devices it returns before any flag is set, so the state is unchanged.
        if (!isTvDevice(ctx)) return
        // Makes any pending createSession result stale so it cannot show a code over the restore.
        generation++
        restoring = true
        restoreRequested = true
        createButton.visibility = View.GONE
        approveButton.visibility = View.GONE
        statusText.setText(R.string.pairing_restore_wait)
        // The source restore's code is shown until the source device approves it; PairingQrLoader
        // resets restoring when it ends, even on cancellation.
        restoreJob = lifecycleScope.launch { PairingQrLoader(this@DevicePairingDialog).run() }
    }

    fun finishPairing() {
        // Idempotent; the first call wins, and finished also keeps onDismiss from cancelling the
        // approved invitation.
        if (finished) return
        finished = true
        listenerJob?.cancel()
        qrContainer.visibility = View.GONE
        qrImage.visibility = View.GONE
        qrImage.setImageDrawable(null)
        approveButton.visibility = View.GONE
        statusText.setText(R.string.pairing_done)
        closeButton.requestFocus()
    }

    fun cancelListeners() {
        // Does nothing when either the listener or the session is null; both fields are cleared by
        // the caller or left as they were.
        valueListener?.let { listener -> session?.ref?.removeEventListener(listener) }
        valueListener = null
        listenerJob?.cancel()
        listenerJob = null
    }

    /**
     * Every action button is full width with an 8dp top margin and runs onClick on click.
     */
    fun makeActionButton(textRes: Int, onClick: () -> Unit): Button {
        return Button(requireContext()).apply {
            setText(textRes)
            textSize = 18f
            setTextColor(Color.WHITE)
            isAllCaps = false
            background = if (isGlossyTvMode(context)) {
                createButtonSelector(context)
            } else {
                ThemeHelper.createCheckableBackground(context)
            }
            isFocusable = true
            // Focusable in touch mode as well, so requestFocus works whether input comes from
            // touch or a remote.
            isFocusableInTouchMode = true
            // Clears any theme tint so the selector or checkable background shows its own colors.
            backgroundTintList = null
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
            }
            setOnClickListener {
                onClick()
            }
        }
    }

    fun makeBodyText(text: String, size: Float): TextView {
        return TextView(requireContext()).apply {
            this.text = text
            textSize = size
            setTextColor(Color.WHITE)
            setPadding(0, dpToPx(6), 0, dpToPx(6))
        }
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 5dp is 7.5 + 0.5 = 8.0, so 8px.
     */
    fun dpToPx(value: Int): Int {
        val density = requireContext().resources.displayMetrics.density
        return (density * value + 0.5f).toInt()
    }

    // TV / leanback detection; the result is cached once computed.
    private fun isTvDevice(context: Context): Boolean {
        // The cache lives in AppHelper and is shared, so a value stored elsewhere wins and the
        // checks below run only while it is null.
        cachedIsTelevision?.let { return it }
        val packageManager: PackageManager = context.packageManager
        // Any one of the television UI mode or the three system features counts as TV.
        val television =
            (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                packageManager.hasSystemFeature("android.hardware.type.television") ||
                packageManager.hasSystemFeature("android.software.leanback") ||
                packageManager.hasSystemFeature("android.software.leanback_only")
        cachedIsTelevision = television
        return television
    }
}
