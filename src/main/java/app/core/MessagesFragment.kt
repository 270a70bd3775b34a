/*
 * Shows the user's messages as a list with an unread summary, an empty state, a mark-all-read
 * button and a close button. onViewCreated binds the views, gets the shared MessagesManager, draws
 * the first state and installs messagesChanged as the manager's change callback. It keeps the
 * callback it replaced, chains to it, and puts it back in onDestroyView. refreshState chooses the
 * live or cached messages and rebuilds the adapter on every call. In glossy TV mode the card is
 * restyled and resized, and focus moves to the first message after a short delay.
 */
package app.core

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity

class MessagesFragment : Fragment() {

    /**
     * Assigned in onViewCreated, so it must not be read before the view exists, or the lateinit
     * access throws.
     */
    lateinit var viewModel: MessagesManager
    /**
     * Optional; closeScreen runs it before navigating back, and nothing happens when it was never
     * set.
     */
    private var onDismiss: (() -> Unit)? = null
    private lateinit var messagesList: RecyclerView
    private lateinit var emptyState: LinearLayout
    private lateinit var countText: TextView
    private lateinit var markAllReadButton: Button
    private lateinit var closeButton: Button
    // Messages that arrive, are read or deleted while the screen is open show at once; the
    // callback it took over (the main menu's unread count) still runs, and gets its place back.
    private var previousMessagesChanged: Function2<Any?, Any?, Any?>? = null
    /**
     * The previous callback always runs, but refreshState touches the lateinit views, so it only
     * runs while the fragment has a view.
     */
    private val messagesChanged = BinaryFunction { messages, unread ->
        previousMessagesChanged?.invoke(messages, unread)
        if (view != null) refreshState()
    }

    fun setOnDismiss(handler: () -> Unit) {
        onDismiss = handler
    }

    /**
     * The dismiss handler runs first; then the host's back navigation is used if the activity is a
     * MainActivity, otherwise the parent fragment manager's back stack is popped.
     */
    fun closeScreen() {
        onDismiss?.invoke()
        val host = activity as? MainActivity
        if (host != null) {
            host.handleBackNavigation()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    // The back key (KeyHandler2 kind 2) closes the screen
    fun handleBackPress() = closeScreen()

    // A message opened from the list counts as read; its dialog offers to delete it
    fun showMessage(message: MessageRequest) {
        // Marked read before refreshState at the end, so the unread count and the mark-all-read
        // button already reflect this message.
        viewModel.markAsRead(message.id)
        ThemedDialogBuilder(requireContext())
            .setTitle(message.title)
            .setMessage(message.body)
            .setPositiveButton(R.string.close, null)
            .setNegativeButton(R.string.messages_delete, DialogClickHandler2(3, this, message))
            .show()
        // Rebuilds the adapter so the opened message appears in its read state.
        refreshState()
    }

    // Focus starts on the first message, or on the close button when there is none
    fun focusFirstItem() {
        // This runs from a delayed post, so it returns if the fragment was detached meanwhile; the
        // list's first child is only used while the list is visible, which is why an empty screen
        // focuses the close button.
        if (!isAdded) return
        (messagesList.getChildAt(0)?.takeIf { messagesList.visibility == View.VISIBLE } ?: closeButton).requestFocus()
    }

    fun refreshState() {
        // The live list wins whenever it has entries; the cached list is used only when the live
        // one is empty, and if both are empty the empty state shows.
        val items = if (viewModel.messages.isNotEmpty()) viewModel.messages else viewModel.cachedMessages
        val unreadCount = viewModel.unreadCount

        if (items.isEmpty()) {
            messagesList.visibility = View.GONE
            emptyState.visibility = View.VISIBLE
            markAllReadButton.visibility = View.GONE
        } else {
            messagesList.visibility = View.VISIBLE
            emptyState.visibility = View.GONE
            markAllReadButton.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            // A new adapter is built on every refresh, and its click callback opens the tapped
            // message through showMessage.
            messagesList.adapter = MessageAdapter(
                items,
                viewModel,
                ValueFunction { showMessage(it as MessageRequest) }
            )
        }

        // With 2 unread of 5 items the summary string gets 2 and 5; with none unread the plural
        // resource is chosen by the item count, so 1 and 5 pick different forms.
        countText.text = if (unreadCount > 0) {
            getString(R.string.messages_unread_summary, unreadCount, items.size)
        } else {
            resources.getQuantityString(MessageResources.messages_count, items.size, items.size)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds2.fragment_messages, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The root view must be focusable and focused to receive the key events the listener below
        // handles.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener(KeyHandler2(this, 2))
    }

    override fun onDestroyView() {
        // Restores the old callback only while ours is still installed, so a callback set later by
        // another screen is not overwritten.
        if (viewModel.onMessagesChanged === messagesChanged) viewModel.onMessagesChanged = previousMessagesChanged
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = MessagesManager.getInstance(requireContext())

        // Each lookup is forced non-null, so a layout lacking one of these ids throws here.
        messagesList = view.findViewById(ViewIds.messagesRecyclerView)!!
        emptyState = view.findViewById(ViewIds.emptyState)!!
        countText = view.findViewById(ViewIds.tvMessageCount)!!
        markAllReadButton = view.findViewById(ViewIds.btnMarkAllRead)!!
        closeButton = view.findViewById(ViewIds.btnClose)!!
        messagesList.layoutManager = LinearLayoutManager(context)
        closeButton.setOnClickListener(SettingsPageLoader(this, 0))
        markAllReadButton.setOnClickListener(SettingsPageLoader(this, 1))

        // The first state is drawn before the callback is installed, so it does not depend on a
        // change arriving.
        refreshState()
        // Without the identity check, finding our own callback still installed would store it as
        // the previous one, and invoking it would then call itself without end.
        if (viewModel.onMessagesChanged !== messagesChanged) previousMessagesChanged = viewModel.onMessagesChanged
        viewModel.onMessagesChanged = messagesChanged

        // Bound to the view's lifecycle, so the back callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, CallbackTask2(this, 1))

        // Restyling only applies when the root's first child is a CardView; otherwise the layout
        // stays as inflated.
        if (AppHelper.isGlossyTvMode(view.context)) {
            (view as? ViewGroup)?.getChildAt(0)?.let { container ->
                if (container is CardView) {
                    val ctx = view.context

                    container.cardElevation = 0f
                    container.radius = AppHelper.dpToPx(20, ctx).toFloat()
                    container.setCardBackgroundColor(Color.TRANSPARENT)

                    val params = container.layoutParams
                    // Width is the screen width minus 64 dp, capped at 760 dp: a 960 dp screen
                    // gives 760, a 640 dp screen gives 576. Height is minus 48 dp, capped at 480:
                    // a 540 dp screen gives 480.
                    params.width = AppHelper.dpToPx((ctx.resources.configuration.screenWidthDp - 64).coerceAtMost(760), ctx)
                    params.height = AppHelper.dpToPx((ctx.resources.configuration.screenHeightDp - 48).coerceAtMost(480), ctx)
                    container.layoutParams = params

                    view.setBackgroundColor(0x48000000)

                    (container.getChildAt(0) as ViewGroup).let { inner ->
                        inner.background = AppHelper.createBackgroundDrawable(ctx,
                            strokeColor = false,
                            fillColor = false,
                            cornerRadius = 20f,
                            style = 6
                        )

                        inner.getChildAt(0).background = null

                        ThemeHelper.applyTvStyleIfEnabled(inner)

                        // No transformation: the glossy titles show their text as written.
                        val textTransformation: android.text.method.TransformationMethod? = null

                        (inner.getChildAt(0) as? ViewGroup)?.let { headerLayout ->
                            (headerLayout.getChildAt(0) as? ImageView)?.let { icon ->
                                icon.setImageResource(R.drawable.ic_glossy_message)
                                // The header icon is tinted and fixed at 24 dp square.
                                icon.setColorFilter(0xFFE8EAF0.toInt())
                                val iconParams = icon.layoutParams
                                iconParams.width = AppHelper.dpToPx(24, ctx)
                                iconParams.height = AppHelper.dpToPx(24, ctx)
                                icon.layoutParams = iconParams
                            }

                            (headerLayout.getChildAt(1) as? TextView)?.let { title ->
                                title.transformationMethod = textTransformation
                            }
                        }

                        // The empty-state icon gets the same image with its own tint and a 44 dp
                        // size.
                        view.findViewById<ViewGroup>(ViewIds.emptyState).let { emptyLayout ->
                            (emptyLayout.getChildAt(0) as? ImageView)?.let { emptyIcon ->
                                emptyIcon.setImageResource(R.drawable.ic_glossy_message)
                                emptyIcon.setColorFilter(0xFFAAB0BD.toInt())
                                val iconParams = emptyIcon.layoutParams
                                iconParams.width = AppHelper.dpToPx(44, ctx)
                                iconParams.height = AppHelper.dpToPx(44, ctx)
                                emptyIcon.layoutParams = iconParams
                            }

                            (emptyLayout.getChildAt(1) as? TextView)?.let { emptyText ->
                                emptyText.transformationMethod = textTransformation
                            }
                        }

                        // Item animations are turned off for the list, which gets a new adapter on
                        // each refresh.
                        view.findViewById<RecyclerView>(ViewIds.messagesRecyclerView).let { rv ->
                            rv.itemAnimator = null
                        }
                    }
                }
            }
        }

        // Runs in every mode, not only the glossy one.
        ThemeHelper.applyTvStyleIfEnabled(view)
        // Focus is deferred because the list's children exist only after it has laid out its
        // items.
        view.postDelayed({ focusFirstItem() }, 100)
    }
}
