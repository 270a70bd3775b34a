package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import android.view.View;
import android.view.ViewGroup;

/**
 * The film screen's callbacks from its category rows and its glossy category list, selected by
 * kind: 0 a film focused in a row (film, category id), 1 a row asks for its films (category id,
 * position), 2 up or down on a row's film (item view, key code; true when handled), 3 a category
 * picked in the glossy list (its position and whether it was a click, as MediaAdapter hands them).
 */
public final class VodItemCallback extends Lambda<Object> implements BinaryFunction {
    public final ModernVodFragment fragment;
    public final int kind;

    public VodItemCallback(ModernVodFragment fragment, int kind) {
        super(2);
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ModernVodFragment f = this.fragment;
        switch (this.kind) {
            case 0:
                f.currentCategoryKey = (String) p2;
                f.onItemSelected((Film) p1, (String) p2, true);
                return Unit.INSTANCE;
            case 1: {
                Category category = f.findCategory((String) p1);
                if (category != null) {
                    f.onCategorySelected(category);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                View itemView = (View) p1;
                int keyCode = ((Number) p2).intValue();
                VodCategoryAdapter adapter = f.categoryAdapter2;
                ActionCallback mover = adapter != null ? adapter.scrollHandler : null;
                // DPAD up (19) moves to the row above, down to the row below.
                boolean handled = mover != null && mover.handleFocusMove(keyCode == 19 ? -1 : 1, itemView);
                if (!handled && keyCode == 19) {
                    // Above the first row is the search header.
                    View root = f.getView();
                    View header = root != null ? root.findViewById(ViewIds.searchHeader) : null;
                    handled = header != null && header.getVisibility() == View.VISIBLE && header.requestFocus();
                }
                return handled;
            }
            default:
                return invoke(f.categories.get(((Number) p1).intValue()));
        }
    }

    /** Kind 3: the glossy category list's pick. */
    public final Object invoke(Object item) {
        this.fragment.showCategory((Category) item);
        return Unit.INSTANCE;
    }
}
