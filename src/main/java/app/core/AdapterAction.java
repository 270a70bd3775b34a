package app.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The series rows' callbacks for their row-to-row focus mover (ActionCallback) and their poster
 * lists, over a SeriesCategoryAdapter. Kind 0: a row with a loaded, empty list is passed over;
 * 1: the row's list is loaded; 2: asks the screen to load the row; 3: a poster took focus;
 * 4 (no argument): the row keys in list order.
 */
public final class AdapterAction implements ValueFunction, Function0 {
    public final SeriesCategoryAdapter adapter;
    public final int kind;

    public AdapterAction(SeriesCategoryAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        List keys = new ArrayList();
        for (Object item : adapter.items) {
            keys.add(((Category) item).getId());
        }
        return keys;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: {
                List list = (List) adapter.seriesByCategory.get((String) value);
                return Boolean.valueOf(list != null && list.isEmpty());
            }
            case 1:
                return Boolean.valueOf(adapter.seriesByCategory.containsKey((String) value));
            case 2:
                if (adapter.onLoadCategory != null) {
                    adapter.onLoadCategory.invoke(value, 0);
                }
                return Unit.INSTANCE;
            default:
                if (adapter.onSeriesFocused != null) {
                    adapter.onSeriesFocused.invoke(value);
                }
                return Unit.INSTANCE;
        }
    }
}
