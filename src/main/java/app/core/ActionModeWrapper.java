/*
 * Adapts an ActionBarContextView and a MenuBuilder to the ToolbarDelegate API and forwards
 * lifecycle and menu events to an ActionModeCallback. Title and subtitle calls go to the context
 * view, and the int setters first look up a string resource through the stored context. The public
 * fields must be set before any call, because the methods use them without null checks.
 */
package app.core;

import android.view.MenuInflater;

import androidx.appcompat.view.menu.MenuBuilder;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActionModeWrapper extends ToolbarDelegate implements MenuCallback {
    public ActionModeCallback callback;
    public ActionBarContextView contextView;
    public WeakReference customViewRef;
    public Context context;
    public boolean finished;
    public MenuBuilder menu;

    @Override
    public final void hide() {
        // The finished flag makes hide idempotent, so onDestroyActionMode2 reaches the callback at
        // most once.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.onDestroyActionMode2(this);
    }

    @Override
    public final View getCustomView() {
        Reference reference = this.customViewRef;
        if (reference != null) {
            // The view is held weakly, so this returns null once the view has been collected, even
            // though customViewRef is still set.
            return (View) reference.get();
        }
        return null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getNavigationMode() {
        return new MenuInflater(this.contextView.getContext());
    }

    @Override
    public final CharSequence getTitle() {
        // setTitle writes the context view's subtitle, so reading the subtitle here returns what
        // setTitle stored; getSubtitle and setSubtitle pair the same way with the view's title.
        return this.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        MenuBuilder menu = this.menu;
        this.callback.onPrepareActionMode2(this, menu);
    }

    @Override
    public final boolean isShowing() {
        return this.contextView.isTitleOptional();
    }

    @Override
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        if (view != null) {
            this.customViewRef = new WeakReference(view);
        } else {
            this.customViewRef = null;
        }
    }

    @Override
    public final void setDisplayOptions(int i) {
        setTitle(this.context.getString(i));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override
    public final void setNavigationMode(int i) {
        setSubtitle(this.context.getString(i));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }

    @Override
    public final void setHomeButtonEnabled(boolean z) {
        // The flag is kept in the inherited expanded field and on the view, whose isTitleOptional
        // value is what isShowing reports.
        this.expanded = z;
        this.contextView.setTitleOptional(z);
    }

    @Override
    public final void onMenuOpened(MenuBuilder listState) {
        // The callback prepares the menu before the overflow opens.
        invalidate();
        this.contextView.showOverflowMenu();
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder listState, MenuItem menuItem) {
        return this.callback.onActionItemClicked2(this, menuItem);
    }
}
