/*
 * Handles every editor action from the search field the same way: it hides the soft keyboard,
 * moves focus to the start button and returns true to consume the action.
 */
package app.core

import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

internal class SearchEditorActionListener(val searchFragment: TracerouteDialogFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val inputMethodManager = searchFragment.requireContext().getSystemService("input_method") as InputMethodManager
        val editText = searchFragment.targetInput
        inputMethodManager.hideSoftInputFromWindow(editText!!.windowToken, 0)
        searchFragment.startButton!!.requestFocus()
        return true
    }
}
