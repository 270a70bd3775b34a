/*
 * An action mode shown through the action bar's context view. Title, subtitle and custom view are
 * written into that view, and menu events come back here because this object registers itself as
 * the menu's callback. The action mode callback prepares the menu, handles item clicks and is told
 * of teardown. Once finish has run, invalidate, onMenuOpened and onMenuItemSelected do nothing,
 * because finish clears the bar's active mode and this object's callback.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeImpl extends ToolbarDelegate implements MenuCallback {
    /**
     * A weak reference, so the mode does not keep a detached custom view alive; it stays null
     * until setCustomView runs.
     */
    public WeakReference customViewRef;
    public final ViewContainer actionBar;
    public final Context context;
    public ActionModeCallback callback;
    public final MenuBuilder menu;

    public ActionModeImpl(ViewContainer actionbar, Context context, BinarizerWrapper actionModeCallback) {
        super();
        this.actionBar = actionbar;
        this.context = context;
        this.callback = actionModeCallback;
        MenuBuilder menuBuilder = new MenuBuilder(context);
        menuBuilder.mode = 1;
        this.menu = menuBuilder;
        // This makes the menu call back into this object's MenuCallback methods.
        this.menu.callback = this;
    }

    @Override
    public final void finish() {
        ViewContainer actionbar = this.actionBar;
        // Only the bar's current mode may finish; a stale or repeated finish returns here.
        if (actionbar.activeActionMode != this) {
            return;
        }
        boolean isAnimating = actionbar.isAnimating;
        ActionModeCallback actionModeCallback = this.callback;
        // While the bar is animating, destruction is deferred by parking this mode and its
        // callback as pending; otherwise the callback is told now.
        if (isAnimating) {
            actionbar.pendingActionMode = this;
            actionbar.pendingCallback = actionModeCallback;
        } else {
            actionModeCallback.onDestroyActionMode2(this);
        }
        this.callback = null;
        ViewContainer actionbarwrapper = this.actionBar;
        actionbarwrapper.setAnimating(false);
        ActionBarContextView actionbarcontextview = actionbarwrapper.actionBarContextView;
        if (actionbarcontextview.an == null) {
            actionbarcontextview.ae();
        }
        // Restores the bar's saved hide-on-scroll setting and clears the active mode, which makes
        // later invalidate calls return early.
        actionbarwrapper.overlayLayout.setHideOnContentScrollEnabled(actionbarwrapper.hideOnContentScroll);
        actionbarwrapper.activeActionMode = null;
    }

    @Override
    public final View getCustomView() {
        WeakReference weakreference = this.customViewRef;
        // Null if no custom view was set or it has been garbage-collected.
        return weakreference != null ? (View) weakreference.get() : null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final NavigationModeHolder getNavigationMode() {
        return new NavigationModeHolder(this.context);
    }

    @Override
    public final CharSequence getTitle() {
        // The title lives in the context view's subtitle slot and the subtitle in its title slot;
        // the setters use the same swap, so each getter and setter pair round-trips.
        return this.actionBar.actionBarContextView.getSubtitle();
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.actionBar.actionBarContextView.getTitle();
    }

    @Override
    public final void invalidate() {
        if (this.actionBar.activeActionMode != this) {
            return;
        }
        MenuBuilder menubuilder = this.menu;
        // Menu updates are batched, and the finally block resumes them even if
        // onPrepareActionMode2 throws.
        menubuilder.beginUpdate();
        try {
            this.callback.onPrepareActionMode2(this, menubuilder);
        } finally {
            menubuilder.endUpdate();
        }
    }

    @Override
    public final boolean isShowing() {
        return this.actionBar.actionBarContextView.av;
    }

    @Override
    public final void setCustomView(View view) {
        this.actionBar.actionBarContextView.setCustomView(view);
        this.customViewRef = new WeakReference(view);
    }

    @Override
    public final void setDisplayOptions(int resId) {
        // Resolves the string resource through the bar's context and sets it as the title;
        // setNavigationMode does the same for the subtitle.
        this.setTitle(this.actionBar.context.getResources().getString(resId));
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.actionBar.actionBarContextView.setSubtitle(title);
    }

    @Override
    public final void setNavigationMode(int resId) {
        this.setSubtitle(this.actionBar.context.getResources().getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        ActionBarContextView actionbarcontextview = this.actionBar.actionBarContextView;
        actionbarcontextview.setTitle(subtitle);
    }

    @Override
    public final void setHomeButtonEnabled(boolean set) {
        this.expanded = set;
        this.actionBar.actionBarContextView.setTitleOptional(set);
    }

    @Override
    public final void onMenuOpened(MenuBuilder listState) {
        if (this.callback == null) {
            return;
        }
        // Refreshes the menu through the callback, then asks the context view to show its overflow
        // menu when one exists.
        this.invalidate();
        ViewContainer actionbarwrapper = this.actionBar;
        ActionBarContextView actionbarcontextview = actionbarwrapper.actionBarContextView;
        ActionMenuView2 actionmenuview = actionbarcontextview.ag;
        if (actionmenuview != null) {
            actionmenuview.showOverflow();
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder listState, MenuItem item) {
        ActionModeCallback actionModeCallback = this.callback;
        if (actionModeCallback != null) {
            boolean onActionItemClicked2 = actionModeCallback.onActionItemClicked2(this, item);
            return onActionItemClicked2;
        }
        return false;
    }
}
