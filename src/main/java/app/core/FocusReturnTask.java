package app.core;

import android.view.View;

/**
 * Gives focus back when the film screen shows again (ModernVodFragment.handleBackKey posts it
 * after the category list's pending layout): the view that had focus if it is still shown, else
 * the search header, else the category list. Nothing happens once the fragment shows another view.
 */
public final class FocusReturnTask implements Runnable {
    public final ModernVodFragment fragment;
    public final View root;
    public final View header;
    public final View focusView;
    public final Integer position;
    public final int kind;

    public FocusReturnTask(ModernVodFragment fragment, View root, View header, View focusView, Integer position, int kind) {
        this.fragment = fragment;
        this.root = root;
        this.header = header;
        this.focusView = focusView;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != this.root) {
            return;
        }
        View previous = this.focusView;
        if (previous != null && previous.isAttachedToWindow() && previous.isShown() && previous.requestFocus()) {
            return;
        }
        View header = this.header;
        if (header != null && header.isShown() && header.requestFocus()) {
            return;
        }
        this.fragment.categoryRecycler.requestFocus();
    }
}
