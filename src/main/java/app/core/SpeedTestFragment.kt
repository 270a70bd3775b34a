/*
 * Shows a list of speed-test servers and runs either a single-server test or a queued test over
 * several servers, switching between the ready, testing and result panels. onViewCreated binds the
 * views, builds a fixed server list and preselects its first entry; the buttons and the back
 * callback hand off to SpeedTestClickListener and CallbackTask2 with an integer code. Each test
 * posts a ProgressTask on the main-thread handler with a random target speed and ping. The posted
 * tasks and this fragment share the public fields results, serverQueue, currentIndex and
 * testPending.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.activities.MainActivity

class SpeedTestFragment : Fragment() {
    lateinit var serverList: RecyclerView
    lateinit var readyLayout: LinearLayout
    lateinit var testingLayout: LinearLayout
    lateinit var resultLayout: LinearLayout
    lateinit var singleResultLayout: LinearLayout
    lateinit var selectedServerName: TextView
    lateinit var selectedServerLocation: TextView
    lateinit var startButton: Button
    lateinit var testAllButton: Button
    lateinit var progressBar: ProgressBar
    lateinit var speedValue: TextView
    lateinit var testStatus: TextView
    lateinit var resultTitle: TextView
    lateinit var resultServer: TextView
    lateinit var resultSpeed: TextView
    lateinit var resultPing: TextView
    lateinit var analysisResult: TextView
    lateinit var restartButton: Button
    lateinit var tracerouteButton: Button

    var selectedServer: SelectionEvent? = null
    /**
     * True while a test run has work posted on handler; navigateBack uses it to decide whether to
     * clear the handler.
     */
    @JvmField
    var testPending = false
    /**
     * Bound to the main looper, so posted test steps run on the UI thread and can touch the views
     * directly.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    var isMultiTest = false
    /**
     * Servers still to test in a multi-server run; currentIndex points at the entry to run next.
     */
    val serverQueue = ArrayList<SelectionEvent>()
    @JvmField
    val results = ArrayList<SpeedResult>()
    @JvmField
    var currentIndex = 0
    /**
     * Null until onViewCreated fills it.
     */
    var servers: List<SelectionEvent>? = null

    fun navigateBack() {
        // Drops any queued test steps before leaving, so they cannot keep updating views after the
        // screen is gone.
        if (testPending) {
            handler.removeCallbacksAndMessages(null)
            testPending = false
        }
        val activity = getActivity()
        // MainActivity handles back navigation itself; any other host just pops this fragment off
        // the back stack.
        if (activity is MainActivity) {
            activity.handleBackNavigation()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    fun showMtrDialog() {
        // showNow commits at once and would throw once state is saved, so the dialog is skipped in
        // that case.
        if (childFragmentManager.isStateSaved) return
        // The tag check stops a second traceroute dialog from stacking on top of an open one.
        if (childFragmentManager.findFragmentByTag("mtr") != null) return
        // Opening the dialog stops any running test and puts the screen back on the ready panel.
        handler.removeCallbacksAndMessages(null)
        testPending = false
        testingLayout.visibility = View.GONE
        resultLayout.visibility = View.GONE
        readyLayout.visibility = View.VISIBLE
        TracerouteDialogFragment().showNow(childFragmentManager, "mtr")
    }

    fun showNextOrSummary() {
        // This method never advances currentIndex itself, so the index must move past finished
        // servers before it is called, or the same server runs again.
        if (currentIndex < serverQueue.size) {
            startServerTest(serverQueue[currentIndex])
            return
        }
        testPending = false
        testingLayout.visibility = View.GONE
        resultLayout.visibility = View.VISIBLE
        resultTitle.text = "Analiz Raporu"
        singleResultLayout.visibility = View.GONE
        analysisResult.visibility = View.VISIBLE
        tracerouteButton.visibility = View.GONE
        resultServer.text = "${results.size} Sunucu Test Edildi"

        var totalSpeed = 0.0
        var bestServer: SpeedResult? = null
        val summary = StringBuilder()
        // Example: speeds of 50.0 and 70.0 give a total of 120.0, an average of 60.0, and the 70.0
        // server as best. Because the comparison is strict, a tie keeps the earlier server.
        for (result in results) {
            totalSpeed += result.speed
            if (bestServer == null || result.speed > bestServer.speed) {
                bestServer = result
            }
            summary.append(
                "• ${result.server.name}: ${String.format("%.1f", result.speed)} Mbps (${result.ping} ms)\n"
            )
        }
        // With no results, the average is 0.0 instead of a division by zero, and the best-server
        // line is left out.
        val avgSpeed = if (results.isNotEmpty()) totalSpeed / results.size else 0.0
        summary.append("\n📊 ÖZET:\n")
        summary.append("Ortalama Hız: ${String.format("%.1f", avgSpeed)} Mbps\n")
        if (bestServer != null) {
            summary.append("En İyi Sunucu: ${bestServer.server.name} (${String.format("%.1f", bestServer.speed)} Mbps)")
        }
        analysisResult.text = summary.toString()
        analysisResult.gravity = Gravity.CENTER
        restartButton.requestFocus()
    }

    fun startServerTest(server: SelectionEvent) {
        // Fresh per-run objects are handed to ProgressTask, so a new test shares no state with an
        // earlier run's task.
        val completed = ChannelState2()
        val finalSpeedRef = ValueSample()
        // The target speed is random in [45.0, 120.0) Mbps and is not measured from the server.
        val targetSpeed = kotlin.random.Random.nextDouble(45.0, 120.0)
        val targetPing = RandomBase.IMPL.nextInt2(15, 80)

        // Example: in a multi-server run with currentIndex 1 and five queued servers, the status
        // reads "Test 2/5: <name>...".
        testStatus.text = if (!isMultiTest) {
            "Connecting to " + server.host + "..."
        } else {
            "Test ${currentIndex + 1}/${serverQueue.size}: ${server.name}..."
        }

        handler.post(
            ProgressTask(
                this,
                completed,
                server,
                targetSpeed,
                targetPing,
                finalSpeedRef
            )
        )
    }

    /**
     * The adapter callback and the initial preselection both call this. It enables the start
     * button and leaves any result panel so the new choice is visible.
     */
    fun showSelectedServer(server: SelectionEvent) {
        selectedServerName.text = server.name
        selectedServerLocation.text = server.city + ", " + server.country
        startButton.isEnabled = true
        if (resultLayout.visibility == View.VISIBLE) {
            resultLayout.visibility = View.GONE
            readyLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds2.fragment_speedtest, container, false)
    }

    override fun onDestroyView() {
        // Removes posted test steps so none of them touches views from the view hierarchy that is
        // being destroyed.
        handler.removeCallbacksAndMessages(null)
        testPending = false
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup uses !!, so a layout without one of these ids fails here with an exception.
        serverList = view.findViewById(ViewIds.server_list_recycler)!!
        readyLayout = view.findViewById(ViewIds.layout_ready)!!
        testingLayout = view.findViewById(ViewIds.layout_testing)!!
        resultLayout = view.findViewById(ViewIds.layout_result)!!
        singleResultLayout = view.findViewById(ViewIds.layout_single_result)!!
        selectedServerName = view.findViewById(ViewIds.text_selected_server)!!
        selectedServerLocation = view.findViewById(ViewIds.text_server_location)!!
        startButton = view.findViewById(ViewIds.btn_start_test)!!
        testAllButton = view.findViewById(ViewIds.btn_test_all)!!
        progressBar = view.findViewById(ViewIds.progress_test)!!
        speedValue = view.findViewById(ViewIds.text_speed_value)!!
        testStatus = view.findViewById(ViewIds.text_test_status)!!
        resultTitle = view.findViewById(ViewIds.text_result_title)!!
        resultServer = view.findViewById(ViewIds.text_result_server)!!
        resultSpeed = view.findViewById(ViewIds.text_result_speed)!!
        resultPing = view.findViewById(ViewIds.text_result_ping)!!
        analysisResult = view.findViewById(ViewIds.text_analysis_result)!!
        restartButton = view.findViewById(ViewIds.btn_restart_test)!!
        tracerouteButton = view.findViewById(ViewIds.btn_traceroute)!!
        // Eight fixed servers. The adapter's callback keeps selectedServer and the details panel
        // in step.
        servers = ArrayUtils.asList(
            arrayOf(
                SelectionEvent("Amsterdam Node 1", "Amsterdam", "Netherlands", "ams.speedtest.net"),
                SelectionEvent("Frankfurt Main", "Frankfurt", "Germany", "fra.speedtest.net"),
                SelectionEvent("Berlin Core", "Berlin", "Germany", "ber.speedtest.net"),
                SelectionEvent("London Exchange", "London", "UK", "lon.speedtest.net"),
                SelectionEvent("Paris Metro", "Paris", "France", "par.speedtest.net"),
                SelectionEvent("Prague Center", "Prague", "Czech Republic", "prg.speedtest.net"),
                SelectionEvent("Warsaw Hub", "Warsaw", "Poland", "waw.speedtest.net"),
                SelectionEvent("Sofia Connect", "Sofia", "Bulgaria", "sof.speedtest.net")
            )
        )

        val adapter = SelectableAdapter(
            servers!!,
            { server -> selectedServer = server; showSelectedServer(server) }
        )
        serverList.layoutManager = LinearLayoutManager(context)
        serverList.adapter = adapter

        // Preselecting the first server enables the start button without the user having to tap
        // the list first.
        if (servers!!.isNotEmpty()) {
            selectedServer = servers!![0]
            showSelectedServer(servers!![0])
        }

        // Each button gets the same listener class with a different code, and that listener runs
        // the action against this fragment.
        startButton.setOnClickListener(SpeedTestClickListener(this, 2))
        testAllButton.setOnClickListener(SpeedTestClickListener(this, 3))
        restartButton.setOnClickListener(SpeedTestClickListener(this, 4))
        tracerouteButton.setOnClickListener(SpeedTestClickListener(this, 5))

        val backButton = view.findViewById<TextView>(ViewIds.phone_speedtest_back_button)
        val currentContext: Context = requireContext()
        // TV detection, cached after the first check: TV UI mode or a TV/leanback system feature
        val isTelevision = AppHelper.cachedIsTelevision ?: run {
            val packageManager: PackageManager = currentContext.packageManager
            val detected =
                (currentContext.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
            AppHelper.cachedIsTelevision = detected
            detected
        }
        // On TV the on-screen back button is hidden, and back comes only through the dispatcher
        // callback below.
        if (isTelevision) {
            backButton.visibility = View.GONE
        } else {
            backButton.visibility = View.VISIBLE
            backButton.setOnClickListener(SpeedTestClickListener(this, 1))
        }

        // Registering with viewLifecycleOwner removes the callback when the view is destroyed, so
        // a recreated view does not add a duplicate.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            CallbackTask2(this, 7)
        )
        view.findViewById<Button>(ViewIds.btn_mtr).setOnClickListener(SpeedTestClickListener(this, 0))
    }
}
