package app.core

import android.view.View

/** The keys of the PIN dialog's keypad (dialog_pin_input), looked up once from its content view. */
class PinState(contentView: View) {
    /** key_0 to key_9, so a digit's index is its value. */
    @JvmField
    val digitKeys: List<View> = (0..9).map { contentView.findViewById<View>(ViewIds.key_0 + it) }

    @JvmField
    val backKey: View = contentView.findViewById(ViewIds.key_back)

    @JvmField
    val backspaceKey: View = contentView.findViewById(ViewIds.key_backspace)
}
