package app.core

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import java.util.ArrayList

/**
 * Hands a support action mode's callbacks to a framework ActionMode.Callback: context is the
 * context, params the callback, helper the mode wrappers and state the wrapped menus.
 */
class SupportActionModeCallback(context: Context, callback: ActionMode.Callback) : ActionModeHandler {


    @JvmField
    var context: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var params: Any? = null
    @JvmField
    var state: Any? = null

    init {
        this.context = context
        this.params = callback
        this.helper = ArrayList<ActionModeWrapper?>()
        this.state = KeyedMap<Any?, Any?>()
    }

    /**
     * Menu wrappers are cached in state by the framework menu. Repeated create and prepare calls
     * for the same menu therefore reuse one wrapper.
     */
    override fun onCreateMode(mode: ActionMode2, menu: MenuBuilder): Boolean {
        val wrapper = wrapperFor(mode)
        val menus = state as KeyedMap<Any?, Any?>
        var wrapped = menus.getOrDefault(menu, null) as Menu?
        if (wrapped == null) {
            wrapped = MenuWrapper(context as Context, menu)
            menus.put(menu, wrapped)
        }
        return (params as ActionMode.Callback).onCreateActionMode(wrapper, wrapped)
    }

    override fun onDestroyMode(mode: ActionMode2) {
        val wrapper = wrapperFor(mode)
        (params as ActionMode.Callback).onDestroyActionMode(wrapper)
    }

    override fun onItemClicked(mode: ActionMode2, item: MenuItem): Boolean {
        val wrapper = wrapperFor(mode)
        val wrappedItem = MenuItemWrapper(context as Context, item as CompatMenuItem)
        return (params as ActionMode.Callback).onActionItemClicked(wrapper, wrappedItem)
    }

    override fun onPrepareMode(mode: ActionMode2, menu: Menu): Boolean {
        val wrapper = wrapperFor(mode)
        val menus = state as KeyedMap<Any?, Any?>
        var wrapped = menus.getOrDefault(menu, null) as Menu?
        if (wrapped == null) {
            wrapped = MenuWrapper(context as Context, menu as MenuBuilder)
            menus.put(menu, wrapped)
        }
        return (params as ActionMode.Callback).onPrepareActionMode(wrapper, wrapped)
    }

    /**
     * Wrappers are matched by identity, so each mode gets one wrapper. The list grows by one for
     * every distinct mode.
     */
    fun wrapperFor(ga1: ActionMode2): ActionModeWrapper {
        val af: ArrayList<ActionModeWrapper?> = helper as ArrayList<ActionModeWrapper?>
        val size = af.size
        for (i in 0 until size) {
            val wrapper = af[i]
            if (wrapper != null && wrapper.wrappedMode === ga1) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(
            context as Context,
            ga1
        )
        af.add(wrapper)
        return wrapper
    }
}
