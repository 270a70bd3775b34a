package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import android.view.View;

/**
 * Kinds 1 and 3 of ViewLambdaDispatch, split out word for word: they read a category picker
 * (categoryPickerEnabled, categoryPicker) that the series screen does not have and nothing in the
 * tree creates. It stays out of the build (README).
 */
public final class LeftOutViewLambdaKinds extends Lambda implements ValueFunction {

    public LeftOutViewLambdaKinds(ModernSeriesFragment owner, int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (caseIndex) {
            case 1: {
                View clicked = (View) p1;
                if (owner.categoryPickerEnabled) {
                    CategoryPicker picker = owner.categoryPicker;
                    if (picker != null) {
                        picker.show();
                    }
                }
                return Unit.INSTANCE;
            }
            case 3: {
                VodSearchFilters filters = (VodSearchFilters) p1;
                CategoryPicker picker = owner.categoryPicker;
                String selectedKey;
                if (picker != null) {
                    selectedKey = picker.selectedKey;
                } else {
                    selectedKey = null;
                }
                owner.selectCategory(selectedKey == null ? "" : selectedKey, false);
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }

    public final ModernSeriesFragment owner;
    public final int caseIndex;

}
