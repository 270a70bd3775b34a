package app.core

import android.view.View

/**
 * Buttons of the messages screen; [kind] 0 closes it, 1 marks every listed message read.
 */
class SettingsPageLoader(private val fragment: MessagesFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> fragment.closeScreen()
            else -> {
                val manager = fragment.viewModel
                for (message in manager.messages) {
                    manager.markAsRead((message as MessageRequest).id)
                }
                fragment.refreshState()
            }
        }
    }
}
