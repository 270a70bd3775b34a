/*
 * Runs one of several deferred UI actions, chosen by kind, with two object slots and two ints
 * whose meaning depends on that kind. Kind 0 paints a vertical two-colour gradient onto a text
 * view; kind 2 re-posts itself every 100 ms while a dashboard fragment waits for focus; kind 3
 * scrolls a focused grid so a child sits inside its padding; any other kind scrolls a list and
 * hands a retry back to the season pager adapter.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.activities.MainActivity;

public final class TaskRunnable3 implements Runnable {
   // selects which deferred action run() performs
   public final int kind;
   public final Object subject;
   public final Object payload;
   public final int first;
   public final int second;

   public TaskRunnable3(Object subject, Object payload, int first, int second, int kind) {
      this.subject = subject;
      this.payload = payload;
      this.first = first;
      this.second = second;
      this.kind = kind;
   }

   @Override
   public void run() {
      switch (this.kind) {
         case 0:
            // Both object slots are Function0 suppliers here; the gradient is applied only when
            // subject returns true, and the text view is fetched anew from payload each time.
            if ((Boolean) ((Function0) this.subject).invoke()) {
               float height = ((TextView) ((Function0) this.payload).invoke()).getHeight();
               Float lineHeight = height;
               // A height of zero or less means the view has no size yet, so the gradient spans
               // 1.5 times the text size instead, e.g. 20px text gives 30px.
               if (height <= 0.0F) {
                  lineHeight = null;
               }

               if (lineHeight != null) {
                  height = lineHeight.floatValue();
               } else {
                  height = ((TextView) ((Function0) this.payload).invoke()).getTextSize() * 1.5F;
               }

               // The gradient runs from the bottom edge up: first colour over the lower half, a
               // blend between 0.5 and 0.7, then second colour; CLAMP repeats the end colours
               // beyond that span.
               LinearGradient gradient = new LinearGradient(0.0F, height, 0.0F, 0.0F, new int[]{this.first, this.first, this.second, this.second}, new float[]{0.0F, 0.5F, 0.7F, 1.0F}, Shader.TileMode.CLAMP);
               ((TextView) ((Function0) this.payload).invoke()).getPaint().setShader(gradient);
               ((TextView) ((Function0) this.payload).invoke()).invalidate();
            }
            break;
         case 2: {
            DashboardFragment vodFragment = (DashboardFragment) this.subject;
            View target = vodFragment.getView();
            View owner = (View) this.payload;
            // A task posted for an earlier root view is ignored, so a recreated view never acts on
            // it.
            if (target == owner && vodFragment.isAdded()) {
               int position = this.first;
               // retry up to 20 times while the fragment still waits for this position
               if (!vodFragment.hasFocusedItem() && position == vodFragment.scrollPosition && vodFragment.isResumed() && this.second < 20) {
                  // second counts attempts, so a chain starting at 0 re-posts at most 20 times,
                  // about two seconds.
                  vodFragment.recyclerView.postDelayed(new TaskRunnable3(vodFragment, owner, position, this.second + 1, 2), 100L);
               } else {
                  // Unlocks once focus arrives, the position changes, the fragment pauses or the
                  // attempts run out.
                  vodFragment.isLocked = false;
               }
            }
            break;
         }
         case 3: {
            ModernVodFragment grid = (ModernVodFragment) this.subject;
            if (grid.gridFocused) {
               RecyclerView target = (RecyclerView) this.payload;
               // first is the focus index recorded when posting; if focus has since moved, nothing
               // scrolls. second is the adapter position of the child.
               if (target.hasFocus() && grid.focusIndex == this.first) {
                  RecyclerView.LayoutManager layoutManager = target.getLayoutManager();
                  GridLayoutManager gridManager = null;
                  if (layoutManager instanceof GridLayoutManager) {
                     gridManager = (GridLayoutManager) layoutManager;
                  }

                  if (gridManager != null) {
                     View child = gridManager.findViewByPosition(this.second);
                     if (child != null) {
                        int scrollDelta;
                        // With top padding 16 and child top 4 the delta is -12, scrolling up 12px;
                        // a child past the bottom padding gives a positive delta.
                        if (child.getTop() < target.getPaddingTop()) {
                           scrollDelta = child.getTop() - target.getPaddingTop();
                        } else if (child.getBottom() <= target.getHeight() - target.getPaddingBottom()) {
                           scrollDelta = 0;
                        } else {
                           scrollDelta = child.getBottom() - (target.getHeight() - target.getPaddingBottom());
                        }

                        // scroll only when the item is off by more than about 2dp
                        if (Math.abs(scrollDelta) > (int) (target.getContext().getResources().getDisplayMetrics().density * 2.0F + 0.5F)) {
                           target.smoothScrollBy(0, scrollDelta);
                        }
                     }
                  }
               }
            }

            return;
         }
         default:
            RecyclerView recyclerView = (RecyclerView) this.subject;
            recyclerView.scrollToPosition(this.first);
            ((SeasonPagerAdapter) this.payload).requestFocusWithRetry(recyclerView, this.first, this.second + 1);
      }
   }

   /**
    * Kind 4 lands in the default branch of run, with the position in first and the attempt count
    * in second.
    */
   public TaskRunnable3(RecyclerView recyclerView, int position, SeasonPagerAdapter adapter, int attempt) {
      this.kind = 4;
      this.subject = recyclerView;
      this.first = position;
      this.payload = adapter;
      this.second = attempt;
   }
}
