/*
 * Mutable set of options for building an alert dialog; the choice-list listeners and the checked
 * adapter read its items, checkedItems, listeners and dismiss flag, so these must be set before
 * the list is shown. Callers set the public fields directly, and the constructor only fills in
 * defaults.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class AlertParams {
    public final Context context;
    public final LayoutInflater inflater;
    public boolean cancelable;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnKeyListener keyListener;
    public View view;
    public CharSequence title;
    public Drawable icon;
    public CharSequence message;
    public int checkedItem;
    /**
     * Parallel to items and indexed by row position; null means no per-row check state is kept.
     */
    public boolean[] checkedItems;
    public ListAdapter adapter;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
    public View customView;
    public boolean isMultiChoice;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    public boolean dismissOnItemClick;
    public DialogInterface.OnMultiChoiceClickListener checkboxListener;

    public AlertParams(ContextThemeWrapper contextThemeWrapper) {
        // -1 means no row is checked.
        this.checkedItem = -1;
        this.context = contextThemeWrapper;
        this.cancelable = true;
        this.inflater = (LayoutInflater) contextThemeWrapper.getSystemService("layout_inflater");
    }
}
