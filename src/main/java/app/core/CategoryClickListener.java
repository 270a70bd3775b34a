/*
 * Handles a tap on one category entry: it records the tapped position in the shared state,
 * rebuilds the search screen's filters around that item's first value, refreshes the selection
 * display, then passes the value to selectionCallback and the new filters to the screen's
 * onSelect.
 */
package app.core;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public final class CategoryClickListener implements View.OnClickListener {
    public final ChannelState2 state;
    public final int position;
    public final SearchScreen adapter;
    public final List items;
    public final ValueHolder4 selectionCallback;
    public final LinearLayout container;


    public CategoryClickListener(ChannelState2 state, int position, SearchScreen adapter,
                                 List items, ValueHolder4 selectionCallback,
                                 LinearLayout container) {
        this.state = state;
        this.position = position;
        this.adapter = adapter;
        this.items = items;
        this.selectionCallback = selectionCallback;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        state.value = position;
        SearchScreen screen = adapter;
        VodSearchFilters filters = screen.queryModel;
        List list = items;
        // The filters are assigned before onSelect runs, so that listener receives the new
        // filters. The copy takes the chosen value plus the fixed arguments null, null, 0, 0.0 and
        // 30.
        screen.queryModel = VodSearchFilters.copy(filters, (String) ((SelectedItem) list.get(position)).first, null, null, 0, 0.0, 30);
        SearchScreen.updateSelection(list, container, screen, state);
        ((ValueFunction) selectionCallback.value).invoke(((SelectedItem) list.get(position)).first);
        ((kotlin.jvm.functions.Function1) adapter.onSelect).invoke(adapter.queryModel);
    }
}
