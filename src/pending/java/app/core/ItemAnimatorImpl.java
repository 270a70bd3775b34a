/*
 * Tracks RecyclerView item changes and moves as records in shared lists and ends them on request,
 * resetting each view's translation and alpha before handing the holder to ac. aa turns a change
 * into either a move via animateMove (same holder) or a paired ItemChangeInfo record, with the new
 * view offset to where the old one is drawn. prepareForAnimation runs before each record is made
 * and calls ad, so anything still pending or queued for that holder is ended first. ae ends
 * everything, af reports whether any of the eleven lists still holds work, and ad and ae finish by
 * checking the inherited ab list.
 */
package app.core;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ItemAnimatorImpl extends androidx.recyclerview.widget.ag {

    /**
     * Holds ViewHolders. ad removes a holder here and restores its alpha, while ae calls ac on
     * each one without touching the view.
     */
    public ArrayList pendingRemovals;

    /**
     * Holds ViewHolders whose alpha is set back to 1 when ad or ae ends them.
     */
    public ArrayList pendingAdditions;

    /**
     * Holds ItemRange records appended by animateMove; see there for how their fields carry
     * coordinates.
     */
    public ArrayList pendingMoves;

    /**
     * Holds ItemChangeInfo records from aa. An entry leaves the list once both its old and new
     * holder have been ended.
     */
    public ArrayList pendingChanges;

    /**
     * This list, persistentRemoves, addQueues and persistentAdds hold bare ViewHolders. ad drops a
     * holder from them without resetting its view, and ae only cancels their property animations.
     */
    public ArrayList removeQueues;

    public ArrayList persistentRemoves;

    public ArrayList addQueues;

    public ArrayList persistentAdds;

    /**
     * A list of ItemRange lists; an inner list is dropped once it is empty.
     */
    public ArrayList moveQueues;

    /**
     * A list of ViewHolder lists; each holder is reset to alpha 1 when ended.
     */
    public ArrayList additionChangeQueues;

    /**
     * A list of ItemChangeInfo lists, ended on both sides like pendingChanges.
     */
    public ArrayList changeQueues;

    /**
     * Static, so the one interpolator taken lazily from a fresh ValueAnimator is shared by every
     * instance.
     */
    public static TimeInterpolator sInterpolator;

    public boolean isRunning;

    /**
     * Cancels the property animator of each holder's item view, last to first. The list itself is
     * left unchanged, so af still counts these holders.
     */
    public static void cancelAnimations(ArrayList viewHolderList) {
        for (int index = viewHolderList.size() - 1; index >= 0; index--) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) viewHolderList.get(index);
            View view = viewHolder.itemView;
            ViewPropertyAnimator animate = view.animate();
            animate.cancel();
        }
    }

    /**
     * Records a change of one item from preInfo to postInfo bounds. A change between two different
     * holders always returns true; a same-holder change becomes a move and returns false when
     * nothing moved.
     */
    @Override
    public final boolean aa(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, ItemBounds preInfo, ItemBounds postInfo) {
        int fromX = preInfo.left;
        int fromY = preInfo.top;
        int toY;
        int toX;
        // An ignored new holder takes the old bounds as its target, so toX and toY equal fromX and
        // fromY.
        if (newHolder.shouldIgnore()) {
            toX = preInfo.left;
            toY = preInfo.top;
        } else {
            toX = postInfo.left;
            toY = postInfo.top;
        }
        boolean started;
        if (oldHolder == newHolder) {
            started = animateMove(oldHolder, fromX, fromY, toX, toY);
        } else {
            // Translation and alpha are read before prepareForAnimation because it calls ad, which
            // can reset them to 0 and 1 while ending earlier work. Writing them back keeps the old
            // view where it is currently drawn.
            float translationX = oldHolder.itemView.getTranslationX();
            float translationY = oldHolder.itemView.getTranslationY();
            float alpha = oldHolder.itemView.getAlpha();
            prepareForAnimation(oldHolder);
            oldHolder.itemView.setTranslationX(translationX);
            oldHolder.itemView.setTranslationY(translationY);
            oldHolder.itemView.setAlpha(alpha);
            prepareForAnimation(newHolder);
            // Offsets the new view so it appears at the old view's drawn position: fromX 0, toX
            // 100 and an old translationX of 10 give -(100 - 0 - 10) = -90, so it draws at 100 -
            // 90 = 10. It starts fully transparent.
            newHolder.itemView.setTranslationX(-(int) (toX - fromX - translationX));
            newHolder.itemView.setTranslationY(-(int) (toY - fromY - translationY));
            newHolder.itemView.setAlpha(0f);
            ArrayList pendingChanges = this.pendingChanges;
            // The record keeps both holders so that ad or ae can end either side on its own.
            ItemChangeInfo changeInfo = new ItemChangeInfo();
            changeInfo.oldHolder = oldHolder;
            changeInfo.newHolder = newHolder;
            changeInfo.fromX = fromX;
            changeInfo.fromY = fromY;
            changeInfo.toX = toX;
            changeInfo.toY = toY;
            pendingChanges.add(changeInfo);
            started = true;
        }
        return started;
    }

    @Override
    public final void ad(RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        ViewPropertyAnimator animate = view.animate();
        animate.cancel();
        ArrayList pendingMoves = this.pendingMoves;
        // Lists are walked from the end so that remove(index) does not shift entries still to be
        // visited.
        for (int index = pendingMoves.size() - 1; index >= 0; index--) {
            ItemRange movePendingChange = (ItemRange) pendingMoves.get(index);
            if (movePendingChange.delegate == viewHolder) {
                view.setTranslationY(0f);
                view.setTranslationX(0f);
                ac(viewHolder);
                pendingMoves.remove(index);
            }
        }
        // Clears this holder from either side of a change, and drops the record only when both
        // sides are gone.
        removeFromChanges(this.pendingChanges, viewHolder);
        if (this.pendingRemovals.remove(viewHolder)) {
            view.setAlpha(1.0f);
            ac(viewHolder);
        }
        if (this.pendingAdditions.remove(viewHolder)) {
            view.setAlpha(1.0f);
            ac(viewHolder);
        }
        ArrayList changeQueues = this.changeQueues;
        for (int index = changeQueues.size() - 1; index >= 0; index--) {
            ArrayList changesList = (ArrayList) changeQueues.get(index);
            removeFromChanges(changesList, viewHolder);
            if (changesList.isEmpty()) {
                changeQueues.remove(index);
            }
        }
        ArrayList moveQueues = this.moveQueues;
        for (int index = moveQueues.size() - 1; index >= 0; index--) {
            ArrayList movesList = (ArrayList) moveQueues.get(index);
            int position = movesList.size() - 1;
            // Within one inner list only the first match from the end is removed, then break moves
            // on to the next list; an emptied inner list is removed from moveQueues.
            while (position >= 0) {
                if (((ItemRange) movesList.get(position)).delegate != viewHolder) {
                    position--;
                    continue;
                }
                view.setTranslationY(0f);
                view.setTranslationX(0f);
                ac(viewHolder);
                movesList.remove(position);
                if (movesList.isEmpty()) {
                    moveQueues.remove(index);
                }
                break;
            }
        }
        ArrayList additionChangeQueues = this.additionChangeQueues;
        for (int index = additionChangeQueues.size() - 1; index >= 0; index--) {
            ArrayList additionsList = (ArrayList) additionChangeQueues.get(index);
            if (additionsList.remove(viewHolder)) {
                view.setAlpha(1.0f);
                ac(viewHolder);
                if (additionsList.isEmpty()) {
                    additionChangeQueues.remove(index);
                }
            }
        }
        // These four lists are only pruned: the view is not reset and ac is not called for them.
        ArrayList persistentRemoves = this.persistentRemoves;
        persistentRemoves.remove(viewHolder);
        this.removeQueues.remove(viewHolder);
        this.persistentAdds.remove(viewHolder);
        this.addQueues.remove(viewHolder);
        dispatchFinishedWhenDone();
    }

    @Override
    public final void ae() {
        ArrayList pendingMoves = this.pendingMoves;
        for (int index = pendingMoves.size() - 1; index >= 0; index--) {
            ItemRange movePendingChange = (ItemRange) pendingMoves.get(index);
            View view = movePendingChange.delegate.itemView;
            view.setTranslationY(0f);
            view.setTranslationX(0f);
            ac(movePendingChange.delegate);
            pendingMoves.remove(index);
        }
        ArrayList pendingRemovals = this.pendingRemovals;
        for (int index = pendingRemovals.size() - 1; index >= 0; index--) {
            ac((RecyclerView.ViewHolder) pendingRemovals.get(index));
            pendingRemovals.remove(index);
        }
        ArrayList additionsList = this.pendingAdditions;
        for (int index = additionsList.size() - 1; index >= 0; index--) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) additionsList.get(index);
            viewHolder.itemView.setAlpha(1.0f);
            ac(viewHolder);
            additionsList.remove(index);
        }
        // Each change is ended on every side that is still set, and the list is cleared afterwards
        // rather than entry by entry.
        ArrayList changesList = this.pendingChanges;
        for (int index = changesList.size() - 1; index >= 0; index--) {
            ItemChangeInfo changeInfo = (ItemChangeInfo) changesList.get(index);
            RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
            if (oldHolder != null) {
                endChangeAnimation(changeInfo, oldHolder);
            }
            RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
            if (newHolder != null) {
                endChangeAnimation(changeInfo, newHolder);
            }
        }
        changesList.clear();
        // The four pending lists are empty at this point, so af is true only when a queue or one
        // of the four holder lists still has entries. Otherwise the method returns here, before
        // the ab check.
        if (!af()) {
            return;
        }
        ArrayList moveQueues = this.moveQueues;
        for (int index = moveQueues.size() - 1; index >= 0; index--) {
            ArrayList movesList = (ArrayList) moveQueues.get(index);
            for (int position = movesList.size() - 1; position >= 0; position--) {
                ItemRange movePendingChange = (ItemRange) movesList.get(position);
                View view = movePendingChange.delegate.itemView;
                view.setTranslationY(0f);
                view.setTranslationX(0f);
                ac(movePendingChange.delegate);
                movesList.remove(position);
                if (movesList.isEmpty()) {
                    moveQueues.remove(movesList);
                }
            }
        }
        ArrayList additionChangeQueues = this.additionChangeQueues;
        for (int index = additionChangeQueues.size() - 1; index >= 0; index--) {
            ArrayList queuedAdditions = (ArrayList) additionChangeQueues.get(index);
            for (int position = queuedAdditions.size() - 1; position >= 0; position--) {
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) queuedAdditions.get(position);
                viewHolder.itemView.setAlpha(1.0f);
                ac(viewHolder);
                queuedAdditions.remove(position);
                if (queuedAdditions.isEmpty()) {
                    additionChangeQueues.remove(queuedAdditions);
                }
            }
        }
        ArrayList changeQueues = this.changeQueues;
        for (int index = changeQueues.size() - 1; index >= 0; index--) {
            ArrayList queuedChanges = (ArrayList) changeQueues.get(index);
            for (int position = queuedChanges.size() - 1; position >= 0; position--) {
                ItemChangeInfo changeInfo = (ItemChangeInfo) queuedChanges.get(position);
                RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
                if (oldHolder != null) {
                    endChangeAnimation(changeInfo, oldHolder);
                }
                RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
                if (newHolder != null) {
                    endChangeAnimation(changeInfo, newHolder);
                }
                if (queuedChanges.isEmpty()) {
                    changeQueues.remove(queuedChanges);
                }
            }
        }
        // The four holder lists only have their animators cancelled; their entries stay in place.
        ItemAnimatorImpl.cancelAnimations(this.persistentRemoves);
        ItemAnimatorImpl.cancelAnimations(this.addQueues);
        ItemAnimatorImpl.cancelAnimations(this.removeQueues);
        ItemAnimatorImpl.cancelAnimations(this.persistentAdds);
        final ArrayList listeners = this.ab;
        if (listeners.size() > 0) {
            // throws a NullPointerException when a listener is registered
            CommonUtils.requireNull(listeners.get(0));
            throw null;
        }
        listeners.clear();
    }

    @Override
    public final boolean af() {
        boolean isEmpty;
        boolean isEmpty2;
        boolean isEmpty3;
        boolean isEmpty4;
        boolean isEmpty5;
        boolean isEmpty6;
        boolean isEmpty7;
        boolean isEmpty8;
        boolean isEmpty9;
        boolean isEmpty10;
        boolean isEmpty11;
        ArrayList pendingChanges;
        ArrayList pendingMoves;
        ArrayList pendingRemovals;
        isEmpty = this.pendingAdditions.isEmpty();
        if (!isEmpty) {
            return true;
        }
        pendingChanges = this.pendingChanges;
        isEmpty2 = pendingChanges.isEmpty();
        if (!isEmpty2) {
            return true;
        }
        pendingMoves = this.pendingMoves;
        isEmpty3 = pendingMoves.isEmpty();
        if (!isEmpty3) {
            return true;
        }
        pendingRemovals = this.pendingRemovals;
        isEmpty4 = pendingRemovals.isEmpty();
        if (!isEmpty4) {
            return true;
        }
        isEmpty5 = this.addQueues.isEmpty();
        if (!isEmpty5) {
            return true;
        }
        isEmpty6 = this.persistentRemoves.isEmpty();
        if (!isEmpty6) {
            return true;
        }
        isEmpty7 = this.removeQueues.isEmpty();
        if (!isEmpty7) {
            return true;
        }
        isEmpty8 = this.persistentAdds.isEmpty();
        if (!isEmpty8) {
            return true;
        }
        isEmpty9 = this.moveQueues.isEmpty();
        if (!isEmpty9) {
            return true;
        }
        isEmpty10 = this.additionChangeQueues.isEmpty();
        if (!isEmpty10) {
            return true;
        }
        isEmpty11 = this.changeQueues.isEmpty();
        if (!isEmpty11) {
            return true;
        }
        return false;
    }

    /**
     * Starts from where the view is drawn, not from its layout position: fromX 50 with
     * translationX -20 and toX 100 gives startX 30 and deltaX 70. translationX then becomes -70,
     * so the view still draws at 30. When neither axis changes it calls ac straight away and
     * returns false.
     */
    public final boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        View view = viewHolder.itemView;
        int startX = fromX + (int) view.getTranslationX();
        int startY = fromY + (int) viewHolder.itemView.getTranslationY();
        // Called after the translation is read, because ad inside it can reset the translation to
        // 0.
        prepareForAnimation(viewHolder);
        int deltaX = toX - startX;
        int deltaY = toY - startY;
        if (deltaX == 0 && deltaY == 0) {
            ac(viewHolder);
            return false;
        }
        if (deltaX != 0) {
            // Only an axis that changes is written; the other keeps whatever prepareForAnimation
            // left.
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        ArrayList pendingMoves = this.pendingMoves;
        // ItemRange fields carry the move: start and end hold the starting x and y, count and
        // index hold the target x and y.
        ItemRange movePendingChange = new ItemRange();
        movePendingChange.delegate = viewHolder;
        movePendingChange.start = startX;
        movePendingChange.end = startY;
        movePendingChange.count = toX;
        movePendingChange.index = toY;
        pendingMoves.add(movePendingChange);
        return true;
    }

    /**
     * Does the ab check only once af finds no list holding work, so it does nothing while anything
     * is still recorded.
     */
    public final void dispatchFinishedWhenDone() {
        boolean hasPending = af();
        if (!hasPending) {
            final ArrayList listeners = this.ab;
            if (listeners.size() > 0) {
                // throws a NullPointerException when a listener is registered
                CommonUtils.requireNull(listeners.get(0));
                throw null;
            }
            listeners.clear();
        }
    }

    /**
     * Walks the list backwards and removes an entry only if this holder matched one side and the
     * other side was already null.
     */
    public final void removeFromChanges(List list, RecyclerView.ViewHolder viewHolder) {
        for (int index = list.size() - 1; index >= 0; index--) {
            ItemChangeInfo changeInfo = (ItemChangeInfo) list.get(index);
            if (endChangeAnimation(changeInfo, viewHolder) && changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                list.remove(changeInfo);
            }
        }
    }

    /**
     * Checks newHolder before oldHolder, so when one holder fills both sides only newHolder is
     * cleared per call. If the holder is on neither side it returns false and leaves the view
     * alone; otherwise the view goes back to alpha 1 and zero translation before ac.
     */
    public final boolean endChangeAnimation(ItemChangeInfo changeInfo, RecyclerView.ViewHolder viewHolder) {
        if (changeInfo.newHolder == viewHolder) {
            changeInfo.newHolder = null;
        } else {
            if (changeInfo.oldHolder != viewHolder) {
                return false;
            }
            changeInfo.oldHolder = null;
        }
        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.itemView.setTranslationX(0f);
        viewHolder.itemView.setTranslationY(0f);
        ac(viewHolder);
        return true;
    }

    /**
     * Gives the view's animator the shared interpolator, creating it on first use, then calls ad
     * so the holder starts with nothing pending or queued.
     */
    public final void prepareForAnimation(RecyclerView.ViewHolder viewHolder) {
        if (sInterpolator == null) {
            sInterpolator = new ValueAnimator().getInterpolator();
        }
        View view = viewHolder.itemView;
        ViewPropertyAnimator animate = view.animate();
        animate.setInterpolator(sInterpolator);
        ad(viewHolder);
    }
}
