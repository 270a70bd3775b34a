/*
 * Two-argument callback taking an ApiItem and an int, with behavior fixed by which constructor
 * built it. In mode 0 it binds the episode through the pager adapter, then finds the attached
 * RecyclerView child whose adapter position equals the episode adapter's focused position and
 * smooth-scrolls horizontally so that child's center meets the list's padded center. In the other
 * mode it posts a DeferredAction with the same arguments and collaborators onto the holder's item
 * view.
 */
package app.core;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public final class CenterScrollHandler extends Lambda<Object> implements BinaryFunction {
    /**
     * 1 from the first constructor, 0 from the second; the two constructors differ only in this
     * value and argument order, and invoke switches on it.
     */
    public final int classId;
    public final EpisodeAdapter selection;
    public final SeasonPagerAdapter centerAction;
    public final ItemHolder2 viewHolder;

    public CenterScrollHandler(ItemHolder2 viewHolder, EpisodeAdapter selection, SeasonPagerAdapter centerAction) {
        // Declares arity two for the Kotlin lambda base.
        super(2);
        this.classId = 1;
        this.viewHolder = viewHolder;
        this.selection = selection;
        this.centerAction = centerAction;
    }

    public CenterScrollHandler(SeasonPagerAdapter centerAction, ItemHolder2 viewHolder, EpisodeAdapter selection) {
        super(2);
        this.classId = 0;
        this.viewHolder = viewHolder;
        this.selection = selection;
        this.centerAction = centerAction;
    }

    @Override
    public final Object invoke(Object apiitem, Object valnull) {
        switch (this.classId) {
            case 0:
                ApiItem apiItem = (ApiItem) apiitem;
                int iIntValue = ((Number) valnull).intValue();
                SeasonPagerAdapter episodeScrollCoordinator = this.centerAction;
                ItemHolder2 viewHolder = this.viewHolder;
                episodeScrollCoordinator.bindSelectedEpisode(viewHolder, apiItem, iIntValue);
                RecyclerView recyclerView = viewHolder.recyclerView;
                // Snapshot of the currently attached children, indices 0 to childCount - 1.
                IndexRange intProgressionRangeUntil = IndexMath.rangeUntil(0, recyclerView.getChildCount());
                ArrayList viewChildren = new ArrayList(CollectionsKt.collectionSizeOrDefault(intProgressionRangeUntil, 10));
                IntRangeIterator IntProgressionIterator = (IntRangeIterator) intProgressionRangeUntil.iterator();
                while (IntProgressionIterator.hasNext()) {
                    viewChildren.add(recyclerView.getChildAt(IntProgressionIterator.nextInt()));
                }
                Iterator iterator = viewChildren.iterator();
                Object next;
                while (true) {
                    if (iterator.hasNext()) {
                        next = iterator.next();
                        int childAdapterPosition = recyclerView.getChildAdapterPosition((View) next);
                        EpisodeAdapter episodeAdapter = this.selection;
                        // Children with position -1 are skipped; when touchEnabled is false no
                        // child can match, so view stays null and nothing scrolls.
                        if (episodeAdapter.touchEnabled && childAdapterPosition != -1) {
                            Integer num = episodeAdapter.focusedPosition;
                            if (num != null && num.intValue() == childAdapterPosition) {
                                break;
                            }
                        }
                    } else {
                        next = null;
                        break;
                    }
                }
                View view = (View) next;
                if (view != null) {
                    // Center of the content area, e.g. width 1000 with paddings 20 and 40 gives 20
                    // + 940 / 2 = 490.
                    int paddingLeft = recyclerView.getPaddingLeft() + ((recyclerView.getWidth() - recyclerView.getPaddingLeft()) - recyclerView.getPaddingRight()) / 2;
                    int left = view.getLeft();
                    // Signed distance from child center to list center: left 600 and width 200
                    // give 700 - 490 = 210, so the list scrolls 210 px right.
                    int width = ((view.getWidth() / 2) + left) - paddingLeft;
                    // Offsets of -1, 0 or 1 px start no scroll.
                    if (Math.abs(width) > 1) {
                        recyclerView.smoothScrollBy(width, 0);
                    }
                }
                break;
            default:
                ApiItem apiItem2 = (ApiItem) apiitem;
                int iIntValue2 = ((Number) valnull).intValue();
                ItemHolder2 viewHolder2 = this.viewHolder;
                // The work runs later from the view's message queue instead of during this call.
                viewHolder2.itemView.post(new DeferredAction(this.selection, apiItem2, iIntValue2, this.centerAction, viewHolder2));
                break;
        }
        return Unit.INSTANCE;
    }
}
