/*
 * Serves two unrelated uses that share the same fields. Built from a StaggeredGridLayoutManager,
 * it keeps one span's child views in an ArrayList and caches that span's start and end lines,
 * using Integer.MIN_VALUE to mean not yet computed. Built from a title and a list of events, it
 * becomes a string-interning table: views is a HashMap from string to id and manager is an int
 * array with one interned sport id per event. The layout methods work only on the first form and
 * internId only on the second; calling a method on the other form fails its cast with
 * ClassCastException.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class GridSpan {

    // the layout manager, or the interned ids of the events when built from a list
    public final Object manager;
    // the child views of this span, or the table of interned strings
    public final Object views;

    /**
     * Cached end line of the views in this span.
     */
    public int cachedEnd;
    /**
     * Cached start line of the views in this span.
     */
  public int cachedStart;
    /**
     * In span form this starts at 0 and is set back to 0 by reset; in interning form it holds the
     * id of "all".
     */
    public int deletedSize;
  /**
   * In span form this is the span number passed in; in interning form it holds the title's id.
   */
  public final int index;

    public GridSpan( StaggeredGridLayoutManager myRef,  int index) {
        this.manager = myRef;
        this.views = new ArrayList();
        // MIN_VALUE marks both lines as not yet computed, so getStartLine and getEndLine work them
        // out on first use.
        cachedStart = Integer.MIN_VALUE;
        cachedEnd = Integer.MIN_VALUE;
        deletedSize = 0;
        this.index = index;
    }

    // interns the fixed keys, the title and the sport of every event
    public GridSpan( String title,  ArrayList sportsEvents) {
        // One slot per event, filled in list order with that event's interned sport id.
        manager = new int[sportsEvents.size()];
        this.views = new HashMap();
        // Ids go out in first-seen order from 0, so a new table gives "program" 0, "programme" 1
        // and "all" 2, and a title of "news" gets 3; a title of "all" gets the existing 2.
        this.cachedStart = this.internId("program");
        this.cachedEnd = this.internId("programme");
        this.deletedSize = this.internId("all");
        this.index = Integer.valueOf(this.internId(title));
                int i = 0;
                for (Object item : sportsEvents) {
                    int next = i + 1;
            // The counter goes negative only if it wraps past Integer.MAX_VALUE, and that case
            // goes to ArrayUtils.throwIndexOverflow.
            if (i < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }

            SportsEvent event = (SportsEvent) item;
                    ((int[]) manager)[i] = this.internId(event.sport);
                    i = next;
                }
            }

    /**
     * Stores the manager's ac.ab value for the last view; the list must be non-empty, since
     * get(size() - 1) throws on an empty list.
     */
    public void updateCachedEnd() {

        final ArrayList v = (ArrayList)views;
        View view = (View) v.get(v.size() - 1);

        GridLayoutParams params = (GridLayoutParams)view.getLayoutParams();
cachedEnd = ((StaggeredGridLayoutManager) manager).ac.ab(view);
        // getClass() throws NullPointerException when the view has no layout params, though
        // cachedEnd has already been written by then.
        params.getClass();
    }
    /**
     * Puts the span back in its fresh state, so both lines are recomputed on next use.
     */
    public void reset() {
        ((ArrayList)views).clear();
        cachedStart = Integer.MIN_VALUE;
        cachedEnd = Integer.MIN_VALUE;
        deletedSize = 0;
    }
      /**
       * When the manager's ah_2 flag is set, the views are scanned from last to first, and
       * otherwise from first to last; findLastVisiblePosition uses the opposite order.
       */
      public int findFirstVisiblePosition() {

        return ((StaggeredGridLayoutManager) manager).ah_2 ?
findFirstPartialVisiblePosition(((ArrayList)views).size() - 1, -1) :
findFirstPartialVisiblePosition(0, ((ArrayList)views).size());
    }
  public int findLastVisiblePosition() {

        return ((StaggeredGridLayoutManager) manager).ah_2 ? findFirstPartialVisiblePosition(0, ((ArrayList)views).size()) :
findFirstPartialVisiblePosition(((ArrayList)views).size() - 1, -1);
    }
/**
 * Walks from start toward end2, with end2 excluded, stepping +1 or -1 by their order, and returns
 * the adapter position of the first child that overlaps the range from ac.ak() to ac.ag() yet runs
 * past one of its bounds; with a range of 0..100, a child at 90..120 is returned while one at
 * 10..50 is skipped, and -1 means no such child.
 */
public int findFirstPartialVisiblePosition(int start, int end2) {
        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;
final int start2 = layoutManager.ac.ak();
final int end = layoutManager.ac.ag();
        int step = end2 > start ? 1 : -1;

        int result = -1;
        for (int i = start; i != end2; i += step) {
            View child = (View)((ArrayList)views).get(i);
            final int childStart = layoutManager.ac.ae(child);
            final int childEnd = layoutManager.ac.ab(child);
            final boolean startsBeforeEnd = childStart <= end;
            final boolean endsAfterStart = childEnd >= start2;

            if (startsBeforeEnd && endsAfterStart && (childStart < start2 || childEnd > end))
               { result = layoutManager.getPosition(child);
                break;
                }       }
        return result;
    }
    /**
     * A cached end is returned as is; an empty span returns def without caching, and otherwise the
     * end is computed and cached.
     */
    public int getEndLine(int def) {
        if (this.cachedEnd != Integer.MIN_VALUE) {
            return this.cachedEnd;
        }
        if (((ArrayList)views).size() == 0) {
            return def;
        }
        this.updateCachedEnd();
        return cachedEnd;
    }
    /**
     * toIndex == -1 scans views forward and any other value scans backward. Each scan stops at the
     * first view whose position reaches fromIndex, a direction that flips with ah_2, or at the
     * first view with nothing focusable. It returns the last view accepted before the stop, or
     * null if the first view already stops it.
     */
    public View findOneVisibleChild(int fromIndex, int toIndex) {
        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;

        View result = null;

        if (toIndex == -1) {
            int limitIndex = ((ArrayList<?>) views).size();

            for (int i = 0; i < limitIndex; i++) {
                final ArrayList<View> list = ((ArrayList<View>) views);
                final View candidate = list.get(i);

                boolean isBeforeStartInReverse =
                        layoutManager.ah_2 && layoutManager.getPosition(candidate) <= fromIndex;
                boolean isAfterStartNormal =
                        !layoutManager.ah_2 && layoutManager.getPosition(candidate) >= fromIndex;

                if (isBeforeStartInReverse || isAfterStartNormal) {
                    return result;
                }

                final boolean isFocusable = candidate.hasFocusable();

                if (!isFocusable) {
                    return result;
                }

                result = candidate;
            }

            return result;
        } else {
            int i = ((ArrayList<?>) views).size() - 1;

            while (i >= 0) {
                final ArrayList<View> list = ((ArrayList<View>) views);
                final View candidate = list.get(i);

                boolean isAfterStartInReverse =
                        layoutManager.ah_2 && layoutManager.getPosition(candidate) >= fromIndex;
                boolean isBeforeStartNormal =
                        !layoutManager.ah_2 && layoutManager.getPosition(candidate) <= fromIndex;

                if (isAfterStartInReverse || isBeforeStartNormal) {
                    return result;
                }

                final boolean isFocusable = candidate.hasFocusable();

                if (!isFocusable) {
                    return result;
                }

                result = candidate;
                i--;
            }

            return result;
        }
    }

    /**
     * Mirrors getEndLine for the first view, using ac.ae and caching the result in cachedStart.
     */
    public int getStartLine(int def) {
        if (this.cachedStart != Integer.MIN_VALUE) {
            return this.cachedStart;
        }
        if (((ArrayList)this.views).size() == 0) {
            return def;
        }
        View view = (View) ((ArrayList)this.views).get(0);
        GridLayoutParams params = (GridLayoutParams)view.getLayoutParams();
        cachedStart = ((StaggeredGridLayoutManager) manager).ac.ae(view);
        params.getClass();
        return cachedStart;
    }

        /**
         * A string seen before keeps its id; a new one gets the current map size, so ids stay
         * consecutive with no gaps.
         */
        public int internId(final String str) {
            HashMap<String, Integer> map = (HashMap<String, Integer>) views;
            Integer id = map.get(str);
            if (id == null) {
                id = map.size();
                map.put(str, id);
            }
            return id;
        }
    }
