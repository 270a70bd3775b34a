package app.core

import android.view.View

/** A menu tile's click (kind 1 large tiles, 0 small ones): opens its screen. */
class TileClickListener(private val controller: TileController, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        controller.open()
    }
}
