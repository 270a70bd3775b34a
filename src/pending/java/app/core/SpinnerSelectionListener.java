/*
 * Item selection listener whose type selects the target. Type 0 treats the target as an
 * AutoCompleteHost. On any position other than -1, it un-hides the list selection on the host's
 * dropDown, doing nothing when the dropDown is null. Other types cast the target to SearchView and
 * pass the selected position to its aq method. For every type, onNothingSelected has no effect.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int type;

    public final Object target;

    public SpinnerSelectionListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    private void onNothingSelectedInDropDown(AdapterView<?> adapterView) {
    }

    private void onNothingSelectedInSearch(AdapterView<?> adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        switch (this.type) {
            case 0:
                // Position -1 signals no valid item, so the selection highlight is left as it is.
                if (i != -1) {
                    Controller dropDownListView = ((AutoCompleteHost) this.target).dropDown;
                    if (dropDownListView != null) {
                        dropDownListView.setListSelectionHidden(false);
                        return;
                    }
                    return;
                }
                return;
            default:
                ((SearchView) this.target).aq(i);
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // The switch has no cases, so clearing the selection is ignored for every type.
        switch (this.type) {
        }
    }
}
