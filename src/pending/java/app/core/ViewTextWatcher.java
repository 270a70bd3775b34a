/*
 * Text watcher whose kind selects the owning view. Kind 0 updates a SearchView as the text
 * changes, and any other kind updates a TextInputLayout after each change. Each callback ignores
 * the events its kind does not use.
 */
package app.core;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.TextInputLayout;

public final class ViewTextWatcher implements TextWatcher {
    public final int kind;
    public final ViewGroup view;

    public ViewTextWatcher(ViewGroup viewGroup, int i) {
        this.kind = i;
        this.view = viewGroup;
    }

    private final void ignoreAfterChange(Editable editable) {
    }

    private final void ignoreBeforeChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreTextChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Kind 0 does nothing after a change; its work happens in onTextChanged.
        switch (this.kind) {
            case 0:
                break;
            default:
                TextInputLayout textInputLayout = (TextInputLayout) this.view;
                // The view is cast to TextInputLayout, so a watcher with a non-zero kind must be
                // built with one. The two follow-up calls run only when their flags are set.
                textInputLayout.au(!textInputLayout.da, false);
                if (textInputLayout.an) {
                    textInputLayout.an(editable);
                }
                if (textInputLayout.av) {
                    textInputLayout.av(editable);
                }
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Both branches do the same thing, so beforeTextChanged has no effect for either kind.
        switch (this.kind) {
            case 0:
                ignoreBeforeChange(i, i2, i3, charSequence);
                return;
            default:
                ignoreBeforeChange(i, i2, i3, charSequence);
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                SearchView searchView = (SearchView) this.view;
                // The text is reread from the SearchView's own field rather than taken from the
                // callback's charSequence, and emptiness is judged on that copy.
                searchView.bz = searchView.as.getText();
                boolean isEmpty = TextUtils.isEmpty(searchView.bz);
                searchView.ax(!isEmpty);
                // 8 and 0 are View.GONE and View.VISIBLE. Example: with bx set, bq clear and empty
                // text, ax is hidden and az is shown. Any other case leaves ax alone and hides az.
                int visibility = 8;
                if (searchView.bx && !searchView.bq && isEmpty) {
                    searchView.ax.setVisibility(8);
                    visibility = 0;
                }
                searchView.az.setVisibility(visibility);
                searchView.at();
                searchView.aw();
                charSequence.toString();
                searchView.getClass();
                return;
            default:
                // Non-zero kinds ignore onTextChanged.
                ignoreTextChange(i, i2, i3, charSequence);
                return;
        }
    }
}
