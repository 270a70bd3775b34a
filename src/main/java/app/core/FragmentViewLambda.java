/*
 * A zero-argument Kotlin function whose behaviour is fixed by caseId when it is built, so one
 * class can stand in for many small callbacks over the same ModernSeriesFragment. Each invoke
 * reads the owner's fields at call time, not at construction, so a case returns whatever the field
 * holds at that moment. A case either returns a fragment field or calls fragment methods and
 * returns Unit.INSTANCE, and any id outside 0 to 15 falls to the default case.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.view.View;
import android.widget.LinearLayout;

import java.util.Collection;

import kotlinx.coroutines.Job;

public final class FragmentViewLambda extends Lambda implements Function0 {
    /**
     * Chosen once in the constructor; ids 0 to 15 have their own cases, and any other value
     * returns the owner's expanded field.
     */
    public final int caseId;
    public final ModernSeriesFragment owner;
    public FragmentViewLambda(ModernSeriesFragment modernSeriesFragment, int caseId) {
        // Arity zero matches Function0, so callers invoke this with no arguments.
        super(0);
        this.caseId = caseId;
        this.owner = modernSeriesFragment;
    }

    @Override
    public final Object invoke() {
        // Some cases return a view or a value, and the rest act on the fragment and return
        // Unit.INSTANCE. Cases 0 and 3 return the same hintView.
        ModernSeriesFragment modernSeriesFragment = this.owner;
        switch (this.caseId) {
            case 0:
                return modernSeriesFragment.hintLabel;
            case 1:
                return modernSeriesFragment.ambilightGlow;
            case 2:
                return modernSeriesFragment.contentPanel;
            case 3:
                return modernSeriesFragment.hintLabel;
            case 4:
                LinearLayout linearLayout2 = modernSeriesFragment.actionButtonsContainer;
                if (linearLayout2 == null) {
                    return null;
                }
                // The container is handed out only when it is attached, visible up its parent
                // chain (isShown) and enabled; otherwise the caller gets null and has no focus
                // target.
                if (!linearLayout2.isAttachedToWindow() || !linearLayout2.isShown() || !linearLayout2.isEnabled()) {
                    return null;
                }
                // Made focusable before it is returned, so the caller can move focus to it
                // straight away.
                linearLayout2.setFocusable(true);
                return linearLayout2;
            case 5:
                SearchScreen searchScreen = modernSeriesFragment.searchPanel;
                if (searchScreen != null) {
                    searchScreen.restoreKeypad();
                }
                return Unit.INSTANCE;
            case 6:
                return modernSeriesFragment.emptyStateView;
            case 7:
                modernSeriesFragment.setPanelShown(true);
                return Unit.INSTANCE;
            case 8:
                modernSeriesFragment.setCompactLayout(true);
                return Unit.INSTANCE;
            case 9:
                // Skipped once the fragment is detached or its view is gone, so the label updates
                // never run against a dead view hierarchy; currentItem wins and currentItem2 is
                // only the fallback.
                if (modernSeriesFragment.isAdded() && modernSeriesFragment.getView() != null) {
                    modernSeriesFragment.updateRemoveButton();
                    Series series = modernSeriesFragment.currentItem;
                    if (series == null) {
                        series = modernSeriesFragment.currentItem2;
                    }
                    if (series != null) {
                        modernSeriesFragment.updateFavoriteLabel(series);
                    }
                }
                return Unit.INSTANCE;
            case 10:
                View view3 = modernSeriesFragment.getView();
                // Acts only while a search is active, the category is "glossy_search" and the view
                // shows that category. A running loadJob2 or an empty or absent result list both
                // lead to scrollToCurrentShelf; otherwise the panel opens and the first poster
                // (index 0) is selected.
                if (view3 != null && modernSeriesFragment.searchActive && ObjectUtils.equal(modernSeriesFragment.category, "glossy_search") && modernSeriesFragment.isCurrentView(view3, "glossy_search")) {
                    Job job = modernSeriesFragment.loadJob2;
                    if (job == null || !job.isActive()) {
                        Collection collection = (Collection) modernSeriesFragment.itemsByCategory.get("glossy_search");
                        if (collection == null || collection.isEmpty()) {
                            modernSeriesFragment.scrollToCurrentShelf();
                        } else {
                            modernSeriesFragment.setPanelShown(true);
                            modernSeriesFragment.selectPoster(0);
                        }
                    } else {
                        modernSeriesFragment.scrollToCurrentShelf();
                    }
                }
                return Unit.INSTANCE;
            case 11:
                modernSeriesFragment.showRecentWeek();
                return Unit.INSTANCE;
            case 12:
                return modernSeriesFragment.cachedSeries;
            case 13:
                // activate runs before the throttled refresh; case 14 does the same activation
                // with no refresh.
                modernSeriesFragment.activate();
                ModernSeriesFragment.refreshThrottled(modernSeriesFragment);
                return Unit.INSTANCE;
            case 14:
                modernSeriesFragment.activate();
                return Unit.INSTANCE;
            case 15:
                // Binds currentItem2 only while canPlay is false and an item is present; in every
                // other state nothing happens.
                if (!modernSeriesFragment.canPlay) {
                    Series series3 = modernSeriesFragment.currentItem2;
                    if (series3 != null) {
                        ModernSeriesFragment.bindMediaItem(modernSeriesFragment, series3);
                    }
                }
                return Unit.INSTANCE;
            default:
                return modernSeriesFragment.expanded;
        }
    }
}
