package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.launch

/**
 * Profile screen (dialog_profile): the account's status, expiry, remaining days, connections and
 * creation date from the panel, the device's MAC and id, the last sign-in time, and device
 * pairing. loadProfile fills it; a failed request shows the connection error.
 */
class ProfileFragment : DialogFragment() {
    // Used only when no paired credentials are stored; empty when the argument is absent.
    var username: String = ""
    var password: String = ""

    lateinit var loadingBar: View
    lateinit var contentView: View
    lateinit var errorView: TextView
    lateinit var statusView: TextView
    lateinit var expiryView: TextView
    lateinit var remainingDaysView: TextView
    lateinit var connectionsView: TextView
    lateinit var createdAtView: TextView
    lateinit var macView: TextView
    lateinit var deviceIdView: TextView
    lateinit var lastSeenView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        username = arguments?.getString("username") ?: ""
        password = arguments?.getString("password") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds2.dialog_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingBar = view.findViewById<View>(ViewIds.profile_loading)!!
        contentView = view.findViewById<View>(ViewIds.profile_content)!!
        errorView = view.findViewById<TextView>(ViewIds.profile_error)!!
        statusView = view.findViewById<TextView>(ViewIds.profile_status)!!
        expiryView = view.findViewById<TextView>(ViewIds.profile_expiry)!!
        remainingDaysView = view.findViewById<TextView>(ViewIds.profile_remaining_days)!!
        connectionsView = view.findViewById<TextView>(ViewIds.profile_connections)!!
        createdAtView = view.findViewById<TextView>(ViewIds.profile_created_at)!!
        macView = view.findViewById<TextView>(ViewIds.profile_mac)!!
        deviceIdView = view.findViewById<TextView>(ViewIds.profile_device_id)!!
        lastSeenView = view.findViewById<TextView>(ViewIds.profile_last_seen)!!

        view.findViewById<View>(ViewIds.profile_close_hint)!!.setOnClickListener(ActionClickListener(this, 10))
        view.findViewById<View?>(ViewIds.phone_profile_back_button)?.setOnClickListener(ActionClickListener(this, 10))
        // Shown inside the activity, the back key reaches it through the activity's dispatcher.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, CallbackTask2(this, 4))
        val pairing = view.findViewById<View>(ViewIds.profile_device_pairing)!!
        pairing.setOnClickListener {
            if (childFragmentManager.findFragmentByTag("device_pairing") == null) {
                DevicePairingDialog().show(childFragmentManager, "device_pairing")
            }
        }
        // Focus goes to the pairing entry once laid out, unless the pairing dialog is open.
        view.post(DispatchRunnable(8, this, pairing))

        loadingBar.visibility = View.VISIBLE
        contentView.visibility = View.GONE
        errorView.visibility = View.GONE
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch { loadProfile(context, this@ProfileFragment) }
        viewLifecycleOwner.lifecycleScope.launch { DateLabelUpdater(this@ProfileFragment, context).update() }
    }

    companion object {
        /** Replaces the loading bar and the content with the connection error. */
        @JvmStatic
        fun showConnectionError(fragment: ProfileFragment) {
            fragment.loadingBar.visibility = View.GONE
            fragment.contentView.visibility = View.GONE
            fragment.errorView.visibility = View.VISIBLE
            fragment.errorView.setText(R.string.connection_error)
        }
    }
}
