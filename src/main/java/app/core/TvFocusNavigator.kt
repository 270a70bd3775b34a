package app.core

import android.view.View

/**
 * D-pad focus of a dialog whose views the remote walks through (DialogKeyListener's last kind):
 * viewsProvider gives the candidate views on every key, pressedView is the view a select key
 * went down on, clicked when the key comes up on it.
 */
class TvFocusNavigator(@JvmField val viewsProvider: () -> List<View>) {
    @JvmField var pressedView: View? = null
}
