/*
 * A dialog for tracing the route to a typed target, driven by focus and buttons. onCreateDialog
 * builds the UI: an on-screen keypad, a colon key, a list of recent targets with delete buttons,
 * and explicit focus links between them. setRunning switches which controls are usable, and
 * stopTrace increments runId, cancels job and restores the idle state. onStop and onDismiss both
 * call stopTrace. buildReport turns a list of hops into a fixed-width text table, using the
 * companion's formatters.
 */
package app.core

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Job
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class TracerouteDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateDialog; stopTrace and onSaveInstanceState check isInitialized because
     * they can run before that.
     */
    lateinit var targetInput: EditText
    lateinit var startButton: Button
    lateinit var stopButton: Button
    lateinit var statusView: TextView
    lateinit var resultsView: TextView

    lateinit var recentStore: RecentTargetStore
    lateinit var recentListLayout: LinearLayout
    /**
     * Holds the twelve grid keys plus the colon button, so setRunning dims them all together.
     */
    val keypadButtons = ArrayList<Button>()
    /**
     * Parallel to recentDeleteButtons: index i in both lists belongs to the same row.
     */
    val recentButtons = ArrayList<Button>()
    val recentDeleteButtons = ArrayList<Button>()

    /**
     * The setter is exposed to JVM callers as assignRunning; insertText and the recent-target
     * clicks read this flag to ignore input during a run.
     */
    @set:JvmName("assignRunning")
    var isRunning = false
    var job: Job? = null
    /**
     * Incremented on every stopTrace call.
     */
    @JvmField
    var runId = 0

    /**
     * Scales by screen density, so 30 dp at density 2.0 gives 60 px.
     */
    fun dpToPx(v: Int): Int =
        AppUtils3.roundFloatToInt(v * resources.displayMetrics.density)

    /**
     * The header resource is split on '|' and must yield eight labels for the eight %s slots. Loss
     * is 100 × (sent − received) / sent, so 10 sent and 7 received gives 30.0, and it is 0.0 when
     * nothing was sent. The average is total / received, shown as a dash when nothing was
     * received.
     */
    fun buildReport(hops: List<MtrHop>): String = buildString {
        val headers = getString(R.string.mtr_columns).split('|')
        // The host column is as wide as the longest hop label, but never narrower than 15
        // characters.
        val hostWidth = maxOf(15, hops.maxOfOrNull { formatHopLabel(it).length } ?: 0)
        append(String.format(Locale.US, "%3s %-${hostWidth}s %5s %4s %7s %7s %7s %7s", *headers.toTypedArray()))
        for (hop in hops) {
            appendLine()
            append(
                String.format(
                    Locale.US,
                    "%2d  %-${hostWidth}s %5.1f %4d %7s %7s %7s %7s",
                    hop.ttl, formatHopLabel(hop),
                    if (hop.sent == 0) 0.0 else 100.0 * (hop.sent - hop.received) / hop.sent,
                    hop.sent, formatOneDecimal(hop.last),
                    formatOneDecimal(if (hop.received == 0) null else hop.total / hop.received),
                    formatOneDecimal(hop.best), formatOneDecimal(hop.worst)
                )
            )
        }
    }

    /**
     * Replaces the current selection with value and puts the cursor after it. With "10.0" and 2..4
     * selected, inserting "5" gives "105" with the cursor at 3. Selection ends can be −1, hence
     * the clamping.
     */
    fun insertText(value: String) {
        if (isRunning) return
        val input = targetInput
        input.text?.let { editable ->
            val start = min(input.selectionStart, input.selectionEnd).coerceIn(0, editable.length)
            val end = max(input.selectionStart, input.selectionEnd).coerceIn(start, editable.length)
            editable.replace(start, end, value)
            input.setSelection((start + value.length).coerceAtMost(editable.length))
            input.error = null
        }
    }

    /**
     * Discards and recreates every row from the store, so deleting an entry just calls this again.
     */
    fun rebuildRecentButtons() {
        recentListLayout.removeAllViews()
        recentButtons.clear()
        recentDeleteButtons.clear()

        for (value in recentStore.recentTargets()) {
            val rowLayout = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            val targetButton = Button(requireContext()).apply {
                id = android.view.View.generateViewId()
                text = value
                textSize = 11f
                isAllCaps = false
                isSingleLine = true
                ellipsize = android.text.TextUtils.TruncateAt.END
                textDirection = View.TEXT_DIRECTION_LTR
                minWidth = 0
                minHeight = 0
                setPadding(dpToPx(3), 0, dpToPx(3), 0)
                setTextColor(Color.WHITE)
                setBackgroundResource(R.drawable.bg_menu_item_selector)
                // Created disabled during a run; the click handlers also check isRunning.
                isEnabled = !isRunning
                setOnClickListener { if (!isRunning) insertText(value) }
            }
            val deleteButton = Button(requireContext()).apply {
                id = android.view.View.generateViewId()
                text = "×"
                textSize = 16f
                contentDescription = getString(R.string.mtr_delete_recent, value)
                minWidth = 0
                minHeight = 0
                setPadding(0, 0, 0, 0)
                setTextColor(Color.WHITE)
                setBackgroundResource(R.drawable.bg_menu_item_selector)
                isEnabled = !isRunning
                setOnClickListener { if (!isRunning) { recentStore.remove(value); rebuildRecentButtons() } }
            }
            // Links focus within a row and chains each column downward to the previous row's
            // button of the same kind.
            targetButton.nextFocusRightId = deleteButton.id
            deleteButton.nextFocusLeftId = targetButton.id
            recentButtons.lastOrNull()?.nextFocusDownId = targetButton.id
            recentDeleteButtons.lastOrNull()?.nextFocusDownId = deleteButton.id
            rowLayout.addView(targetButton, LinearLayout.LayoutParams(0, dpToPx(30), 1f))
            rowLayout.addView(deleteButton, LinearLayout.LayoutParams(dpToPx(30), dpToPx(30)))
            recentListLayout.addView(rowLayout)
            recentButtons.add(targetButton)
            recentDeleteButtons.add(deleteButton)
        }
        // Pressing down from the start button lands on the first recent target, if there is one.
        recentButtons.firstOrNull()?.let { startButton.nextFocusDownId = it.id }
    }

    /**
     * Exactly one of start and stop is enabled at a time, and the disabled one is drawn at half
     * alpha.
     */
    fun setRunning(running: Boolean) {
        isRunning = running
        val enabled = !running
        targetInput.isEnabled = enabled
        startButton.isEnabled = enabled
        stopButton.isEnabled = running
        targetInput.alpha = if (running) 0.5f else 1f
        startButton.alpha = if (running) 0.5f else 1f
        stopButton.alpha = if (running) 1f else 0.5f
        keypadButtons.forEach { it.isEnabled = enabled; it.alpha = if (running) 0.5f else 1f }
        recentButtons.forEach { it.isEnabled = enabled }
        recentDeleteButtons.forEach { it.isEnabled = enabled }
        // Pressing left from the back button reaches whichever of start or stop is currently
        // enabled.
        dialog?.findViewById<Button>(ViewIds.mtr_back)?.nextFocusLeftId = if (running) ViewIds.mtr_stop else ViewIds.mtr_start
    }

    /**
     * wasRunning is read before cancelling so that the "stopped" status appears only if a job was
     * actually active. The early return covers calls that arrive before onCreateDialog has bound
     * the views.
     */
    fun stopTrace() {
        val wasRunning = job?.isActive == true
        runId++
        job?.cancel()
        if (!::statusView.isInitialized) return
        setRunning(false)
        if (wasRunning) statusView.setText(R.string.mtr_stopped)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(LayoutIds2.dialog_mtr)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(DialogKeyListener(dialog, 1))
        targetInput = dialog.findViewById(ViewIds.mtr_target)!!
        startButton = dialog.findViewById(ViewIds.mtr_start)!!
        stopButton = dialog.findViewById(ViewIds.mtr_stop)!!
        statusView = dialog.findViewById(ViewIds.mtr_status)!!
        resultsView = dialog.findViewById(ViewIds.mtr_results)!!
        recentStore = RecentTargetStore(requireContext())
        recentListLayout = dialog.findViewById(ViewIds.mtr_recent_list)!!
        val keypad = dialog.findViewById<GridLayout>(ViewIds.mtr_keypad)!!
        // On-screen keypad, three keys per row
        listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "\u232b").forEachIndexed { index, label ->
            val keyButton = Button(requireContext()).apply {
                id = View.generateViewId()
                text = label
                textSize = 14f
                isAllCaps = false
                minWidth = 0
                minHeight = 0
                setPadding(0, 0, 0, 0)
                setTextColor(Color.WHITE)
                setBackgroundResource(R.drawable.bg_menu_item_selector)
                if (label == "\u232b") contentDescription = getString(R.string.mtr_backspace)
                setOnClickListener(KeypadClickListener(label, this@TracerouteDialogFragment))
                // Indices 9 to 11 form the bottom row (".", "0", backspace), and down from there
                // moves to the start button.
                if (index >= 9) nextFocusDownId = ViewIds.mtr_start
                // Left-column keys (1, 4, 7, ".") move focus left to the target field.
                if (index % 3 == 0) nextFocusLeftId = ViewIds.mtr_target
            }
            // Row index / 3, column index % 3 with weight 1, so index 7 ("8") sits at row 2,
            // column 1.
            val params = GridLayout.LayoutParams(GridLayout.spec(index / 3), GridLayout.spec(index % 3, 1f))
            // Zero width combined with the column weight splits the keypad width evenly across the
            // three columns.
            params.width = 0
            params.height = dpToPx(32)
            params.setMargins(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(1))
            keypad.addView(keyButton, params)
            keypadButtons.add(keyButton)
        }
        val colonButton = dialog.findViewById<Button>(ViewIds.mtr_colon)!!
        colonButton.setOnClickListener(SearchClickListener(this, 0))
        // Added here so the colon key is dimmed and disabled along with the keypad.
        keypadButtons.add(colonButton)
        rebuildRecentButtons()
        TextViewUtils.applySizePx(dialog.findViewById<TextView>(ViewIds.mtr_title_text)!!, spToPx(this, 16f))
        TextViewUtils.applySizePx(statusView, spToPx(this, 14f))
        TextViewUtils.applySizePx(resultsView, spToPx(this, 12f))
        TextViewUtils.applySizePx(dialog.findViewById<TextView>(ViewIds.mtr_note_text)!!, spToPx(this, 12f))
        resultsView.setOnKeyListener(RemoteKeyListener2(8, this, dialog))
        // Restores the target saved by onSaveInstanceState.
        targetInput.setText(savedInstanceState?.getString("mtr_target") ?: "")
        // Sets the idle state before the start and stop handlers are attached.
        setRunning(false)
        startButton.setOnClickListener(SearchClickListener(this, 1))
        stopButton.setOnClickListener(SearchClickListener(this, 2))
        dialog.findViewById<Button>(ViewIds.mtr_back)!!.setOnClickListener { dialog.dismiss() }
        targetInput.setOnEditorActionListener(SearchEditorActionListener(this))
        return dialog
    }

    override fun onDismiss(di: DialogInterface) {
        stopTrace()
        super.onDismiss(di)
        // Returns focus to the parent's btn_mtr view after the dialog closes.
        parentFragment?.view?.findViewById<android.view.View>(ViewIds.btn_mtr)?.requestFocus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guarded because the state can be saved before the dialog views exist.
        if (::targetInput.isInitialized) outState.putString("mtr_target", targetInput.text.toString())
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
            // The window covers 98% of the screen in each dimension, pinned to the top centre, and
            // the soft keyboard stays hidden.
            val width = (resources.displayMetrics.widthPixels * 0.98).toInt()
            val height = (resources.displayMetrics.heightPixels * 0.98).toInt()
            setLayout(width, height)
            attributes = attributes.apply { y = 0 }
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        // Initial focus goes to start if a target is already typed, otherwise to the first recent
        // target, otherwise to the "1" key.
        if (targetInput.text.length > 0) startButton.requestFocus()
        else if (recentButtons.isNotEmpty()) recentButtons.first().requestFocus()
        else keypadButtons.firstOrNull()?.requestFocus()
    }

    override fun onStop() {
        // Stopping here keeps a trace from running while the dialog is not visible.
        stopTrace()
        super.onStop()
    }

    companion object {
        /**
         * One host-name label: 1 to 63 characters of lowercase letters, digits and hyphens,
         * starting and ending with a letter or digit.
         */
        private val hostLabel = Regex("[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?")
        private val ipv6Text = Regex("[0-9a-f:.]+")

        // A trace target: an IPv4 or IPv6 address or a host name, trimmed and lower-cased.
        // Anything else (spaces, empty labels, an all-number name that is no IPv4 address) is null.
        @JvmStatic
        fun normalizeTarget(input: String): String? {
            val value = input.trim().lowercase(Locale.ROOT)
            if (value.isEmpty() || value.length > 253) return null
            // "::1" has two colons and passes; "1:2" has one colon and returns null; no check is
            // made beyond the character set and the colon count.
            if (value.contains(':')) {
                return if (ipv6Text.matches(value) && value.count { it == ':' } in 2..7) value else null
            }
            val labels = value.split('.')
            if (!labels.all { hostLabel.matches(it) }) return null
            if (labels.all { label -> label.all { it.isDigit() } }) {
                return if (labels.size == 4 && labels.all { it.length <= 3 && it.toInt() <= 255 }) value else null
            }
            return value
        }


        /**
         * Shows the last address and the number of other addresses, e.g. three addresses give
         * "<last> +2"; a hop with no address shows "*".
         */
        @JvmStatic
        fun formatHopLabel(hop: MtrHop): String {
            var label = hop.addresses.lastOrNull()?.toString() ?: "*"
            if (hop.addresses.size > 1) label += " +${hop.addresses.size - 1}"
            return label
        }

        /**
         * Null becomes an em dash; other values get one decimal with a dot separator, e.g. 12.345
         * gives "12.3".
         */
        @JvmStatic
        fun formatOneDecimal(value: Double?): String =
            value?.let { String.format(Locale.US, "%.1f", it) } ?: "—"

        /**
         * Converts using the scaled density, so the text sizes follow the user's font-size
         * setting.
         */
        @JvmStatic
        fun spToPx(fragment: TracerouteDialogFragment, sp: Float): Int =
            AppUtils3.roundFloatToInt(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, fragment.resources.displayMetrics)
            )
    }
}
