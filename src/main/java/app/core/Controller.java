/*
 * A ListView for drop-down menus that can act as focused while it is not, and that accepts touch
 * streams forwarded from another view. handleForwardedTouch maps the pointer to an item, presses
 * it, places selectorBounds around it, and clicks it on release. dispatchDraw then paints the
 * selector at those bounds beneath the children, and an AutoScrollListener scrolls the list while
 * the stream lasts. setSelector wraps the drawable in a SelectorWrapper; its allowStateUpdate flag
 * is turned off during forwarded moves and on again in drawableStateChanged. A hoverRunnable is
 * posted on hover exit and cancelled by any touch, and while it is pending drawableStateChanged
 * does nothing.
 */
package app.core;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public class Controller extends ListView {
    /**
     * When true, hasFocus, hasWindowFocus and isFocused all report true, and isInTouchMode follows
     * listSelectionHidden.
     */
    public final boolean forceFocus;
    /**
     * Read only by isInTouchMode, and only when forceFocus is set.
     */
    public boolean listSelectionHidden;
    public SelectorWrapper selectorWrapper;
    /**
     * Area where dispatchDraw paints the selector; it stays empty, and nothing is drawn, until a
     * forwarded touch lands on an item.
     */
    public final Rect selectorBounds = new Rect();
    /**
     * Padding of the drawable last passed to setSelector, added around the touched child's bounds;
     * all four are zero for a null selector.
     */
    public int selectorPadLeft = 0;
    public int selectorPadTop = 0;
    public int selectorPadRight = 0;
    public int selectorPadBottom = 0;
    public AutoScrollListener touchHandler;
    /**
     * True while a forwarded touch is over an item; drawableStateChanged and onHoverEvent push the
     * pressed state to the selector only while it holds.
     */
    public boolean touchActive;
    /**
     * Adapter position of the last pressed item, or -1 (from pointToPosition) when the pointer was
     * not over one.
     */
    public int pressedPosition;
    /**
     * Non-null from a hover exit until the next touch event or detach; while it is set,
     * drawableStateChanged does nothing.
     */
    public TaskRunnable2 hoverRunnable;

    public Controller(Context context, boolean enableForceFocus) {
        // The style comes from the AppCompat dropDownListViewStyle attribute, with no attribute
        // set.
        super(context, null, androidx.appcompat.R.attr.dropDownListViewStyle);
        this.forceFocus = enableForceFocus;
        // A cache color hint of 0 means the list assumes no solid background behind its rows.
        this.setCacheColorHint(0);
    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        // Below API 26 hover is left to ListView; from 26 on, the list selects the item under a
        // hovering pointer.
        if (Build.VERSION.SDK_INT < 26) {
            return super.onHoverEvent(ev);
        } else {
            int action = ev.getActionMasked();
            // Action 10 is ACTION_HOVER_EXIT; the runnable is posted once, and later exits do
            // nothing until a touch clears it.
            if (action == 10 && this.hoverRunnable == null) {
                this.hoverRunnable = new TaskRunnable2(this, 6);
                this.post(this.hoverRunnable);
            }

            boolean handled = super.onHoverEvent(ev);
            // Actions other than hover enter (9) and hover move (7), such as exit, clear the
            // selection with position -1.
            if (action != 9 && action != 7) {
                this.setSelection(-1);
            } else {
                int position = this.pointToPosition((int)ev.getX(), (int)ev.getY());
                // Nothing changes when the pointer is between items or over the item already
                // selected.
                if (position != -1 && position != this.getSelectedItemPosition()) {
                    View itemView = this.getChildAt(position - this.getFirstVisiblePosition());
                    // Disabled items are not selected, but the selector state is still refreshed
                    // below.
                    if (itemView.isEnabled()) {
                        this.requestFocus();
                        // From API 30, when the reflected AbsListView methods were found, the
                        // selector and selected positions are set through them instead of
                        // setSelectionFromTop; a reflection failure is printed and the event still
                        // counts as handled.
                        if (Build.VERSION.SDK_INT < 30 || !AbsListViewReflection.reflectionAvailable) {
                            this.setSelectionFromTop(position, itemView.getTop() - this.getTop());
                        } else {
                            try {
                                AbsListViewReflection.positionSelectorMethod.invoke(this, position, itemView, false, -1, -1);
                                AbsListViewReflection.setSelectedPositionIntMethod.invoke(this, position);
                                AbsListViewReflection.setNextSelectedPositionIntMethod.invoke(this, position);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Drawable selector = this.getSelector();
                    if (selector != null && this.touchActive && this.isPressed()) {
                        selector.setState(this.getDrawableState());
                    }
                }
            }

            return handled;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Action 0 is ACTION_DOWN; the touched item's position is stored so that a later forwarded
        // move can unpress it.
        if (ev.getAction() == 0) {
            this.pressedPosition = this.pointToPosition((int)ev.getX(), (int)ev.getY());
        }

        // Any touch cancels a pending hover runnable: the field is cleared on the runnable's
        // target and the runnable is taken off the queue, so drawableStateChanged runs again.
        TaskRunnable2 hoverRunnable = this.hoverRunnable;
        if (hoverRunnable != null) {
            Controller controller = (Controller)hoverRunnable.target;
            controller.hoverRunnable = null;
            controller.removeCallbacks(hoverRunnable);
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Sums the heights of all adapter items, measured at the given width, plus list padding and
     * dividers, and stops at maxHeight. For example, padding 4+4, dividers of 2 and three 20px
     * items give 8+20+2+20+2+20 = 72; with maxHeight 50 the loop returns 50 after the second item.
     * With no adapter only the padding is returned.
     */
    public final int measureHeightOfChildren(int widthMeasureSpec, int maxHeight) {
        int listPaddingTop = this.getListPaddingTop();
        int listPaddingBottom = this.getListPaddingBottom();
        int dividerHeight = this.getDividerHeight();
        Drawable divider = this.getDivider();
        Adapter adapter = this.getAdapter();
        if (adapter == null) {
            return listPaddingTop + listPaddingBottom;
        } else {
            int returnedHeight = listPaddingTop + listPaddingBottom;
            // A missing divider or a non-positive divider height adds nothing between items.
            if (dividerHeight <= 0 || divider == null) {
                dividerHeight = 0;
            }

            int prevType = 0;
            View itemView = null;
            int count = adapter.getCount();

            for (int i = 0; i < count; ++i) {
                // The previous item's view is offered as convertView only while the view type
                // stays the same; prevType starts at 0, so the first item gets null either way.
                int itemType = adapter.getItemViewType(i);
                if (itemType != prevType) {
                    itemView = null;
                    prevType = itemType;
                }

                itemView = adapter.getView(i, itemView, this);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = this.generateDefaultLayoutParams();
                    itemView.setLayoutParams(layoutParams);
                }

                int lpHeight = layoutParams.height;
                int childHeightSpec;
                // A positive layout height is measured EXACTLY (1073741824); MATCH_PARENT,
                // WRAP_CONTENT and 0 are measured UNSPECIFIED, so the item takes its natural
                // height.
                if (lpHeight > 0) {
                    childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, 1073741824);
                } else {
                    childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                }

                itemView.measure(widthMeasureSpec, childHeightSpec);
                // Marks the view for a fresh layout, since it was measured here outside the list's
                // own layout pass.
                itemView.forceLayout();
                // Dividers go only between items, so n items add n-1 of them.
                if (i > 0) {
                    returnedHeight += dividerHeight;
                }

                returnedHeight += itemView.getMeasuredHeight();
                // Reaching maxHeight exactly also returns it, without measuring further items.
                if (returnedHeight >= maxHeight) {
                    return maxHeight;
                }
            }

            return returnedHeight;
        }
    }

    @Override
    public final boolean hasFocus() {
        return this.forceFocus || super.hasFocus();
    }

    @Override
    public final boolean hasWindowFocus() {
        return this.forceFocus || super.hasWindowFocus();
    }

    @Override
    public final boolean isFocused() {
        return this.forceFocus || super.isFocused();
    }

    @Override
    public final boolean isInTouchMode() {
        // Reporting touch mode makes ListView hide its keyboard selection; this is forced only
        // when both forceFocus and listSelectionHidden are set.
        return this.forceFocus && this.listSelectionHidden || super.isInTouchMode();
    }

    /**
     * Handles an event forwarded from another view and returns whether forwarding should go on. Up
     * (1) and cancel (3) start as false; move (2) and other actions start as true. An up or move
     * over an item presses it and moves the selector there, clicks it if the action is up, and
     * returns true. Off all items the pressed state is cleared, but a move still returns true. A
     * pointer id missing from the event returns false, and auto-scroll follows the result.
     */
    public final boolean handleForwardedTouch(MotionEvent ev, int activePointerId) {
        int actionMasked = ev.getActionMasked();
        boolean touchState;
        boolean clearPressedItem = false;
        switch(actionMasked) {
            case 1:
                touchState = false;
                break;
            case 2:
                touchState = true;
                break;
            case 3:
                touchState = false;
                break;
            default:
                touchState = true;
        }

        View childView = null;
        // Only up and move events track the item under the pointer
        if (actionMasked == 1 || actionMasked == 2) {
            int pointerIndex = ev.findPointerIndex(activePointerId);
            // A negative index means activePointerId is not present in this event.
            if (pointerIndex >= 0) {
                int x = (int)ev.getX(pointerIndex);
                int y = (int)ev.getY(pointerIndex);
                int motionPosition = this.pointToPosition(x, y);
                if (motionPosition == -1) {
                    clearPressedItem = true;
                } else {
                    childView = this.getChildAt(motionPosition - this.getFirstVisiblePosition());
                    this.touchActive = true;
                    this.drawableHotspotChanged((float)x, (float)y);
                    if (!this.isPressed()) {
                        this.setPressed(true);
                    }

                    // Child views are looked up after layoutChildren, so they match the list's
                    // current layout.
                    this.layoutChildren();
                    // The previously pressed child is released only if it is a different view that
                    // is still on screen.
                    if (this.pressedPosition != -1) {
                        View prevChild = this.getChildAt(this.pressedPosition - this.getFirstVisiblePosition());
                        if (prevChild != null && prevChild != childView && prevChild.isPressed()) {
                            prevChild.setPressed(false);
                        }
                    }

                    this.pressedPosition = motionPosition;
                    // The child's hotspot is given in its own coordinates, hence the subtraction
                    // of its left and top.
                    childView.drawableHotspotChanged((float)(x - childView.getLeft()), (float)(y - childView.getTop()));
                    if (!childView.isPressed()) {
                        childView.setPressed(true);
                    }

                    Drawable selector = this.getSelector();
                    // The selector is hidden while its bounds change and shown again further down,
                    // with its hotspot at the centre of the bounds.
                    boolean needsSelectorHotspot = selector != null && motionPosition != -1;
                    if (needsSelectorHotspot) {
                        selector.setVisible(false, false);
                    }

                    int left = childView.getLeft();
                    int top = childView.getTop();
                    int right = childView.getRight();
                    int bottom = childView.getBottom();
                    Rect bounds = this.selectorBounds;
                    // The selector area is the child's box grown by the selector's padding; for
                    // example, a child at (0,40,200,80) with padding 8 on each side gives
                    // (-8,32,208,88).
                    bounds.set(left, top, right, bottom);
                    bounds.left -= this.selectorPadLeft;
                    bounds.top -= this.selectorPadTop;
                    bounds.right += this.selectorPadRight;
                    bounds.bottom += this.selectorPadBottom;
                    int apiLevel = ApiLevelRegistrar.baseValue;
                    // The list's child-enabled flag follows the touched child so the selector state matches it
                    boolean isEnabled = false;
                    // From API 33 the flag is read through AbsListViewUtils. On older release
                    // builds it is read through the reflected field and stays false if that field
                    // was not found. The remaining preview-build case also uses AbsListViewUtils.
                    if (Build.VERSION.SDK_INT >= 33) {
                        isEnabled = AbsListViewUtils.isSelectedChildEnabled(this);
                    } else if (Build.VERSION.SDK_INT < 32 || Build.VERSION.SDK_INT >= 33 || "REL".equals(Build.VERSION.CODENAME) || Build.VERSION.CODENAME.toUpperCase(Locale.ROOT).compareTo("Tiramisu".toUpperCase(Locale.ROOT)) < 0) {
                        if (ListViewFields.childViewEnabledField != null) {
                            try {
                                isEnabled = ListViewFields.childViewEnabledField.getBoolean(this);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        isEnabled = AbsListViewUtils.isSelectedChildEnabled(this);
                    }

                    // When the stored flag differs from the child's enabled state it is toggled to
                    // match the child, and the drawable state is refreshed.
                    if (childView.isEnabled() != isEnabled) {
                        boolean newEnabled = !isEnabled;
                        if (Build.VERSION.SDK_INT >= 33) {
                            AbsListViewUtils.setSelectedChildEnabled(this, newEnabled);
                        } else if (Build.VERSION.SDK_INT < 32 || "REL".equals(Build.VERSION.CODENAME) || Build.VERSION.CODENAME.toUpperCase(Locale.ROOT).compareTo("Tiramisu".toUpperCase(Locale.ROOT)) < 0) {
                            if (ListViewFields.childViewEnabledField != null) {
                                try {
                                    ListViewFields.childViewEnabledField.set(this, newEnabled);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            AbsListViewUtils.setSelectedChildEnabled(this, newEnabled);
                        }

                        if (motionPosition != -1) {
                            this.refreshDrawableState();
                        }
                    }

                    if (needsSelectorHotspot) {
                        float centerX = bounds.exactCenterX();
                        float centerY = bounds.exactCenterY();
                        selector.setVisible(this.getVisibility() == 0, false);
                        DrawableCompat.setHotspot(selector, centerX, centerY);
                    }

                    Drawable currentSelector = this.getSelector();
                    if (currentSelector != null && motionPosition != -1) {
                        // After the centre hotspot is set, the hotspot is moved to the actual
                        // touch point.
                        DrawableCompat.setHotspot(currentSelector, (float)x, (float)y);
                    }

                    if (this.selectorWrapper != null) {
                        // Wrapper state updates are switched off before the refresh;
                        // drawableStateChanged switches them back on.
                        this.selectorWrapper.allowStateUpdate = false;
                    }

                    this.refreshDrawableState();
                    if (actionMasked == 1) {
                        this.performItemClick(childView, motionPosition, this.getItemIdAtPosition(motionPosition));
                    }

                    touchState = true;
                }
            } else {
                touchState = false;
            }
        }

        // A stream that ends, is cancelled, loses its pointer or leaves the items unpresses both
        // the list and the child at pressedPosition.
        if (!touchState || clearPressedItem) {
            this.touchActive = false;
            this.setPressed(false);
            this.drawableStateChanged();
            childView = this.getChildAt(this.pressedPosition - this.getFirstVisiblePosition());
            if (childView != null) {
                childView.setPressed(false);
            }
        }

        AutoScrollListener touchHandler;
        boolean wasEnabled;
        // While the stream continues, the AutoScrollListener, created on first use, is enabled and
        // fed the event. When the stream ends, a running auto-scroll gets updateScrollAnimation
        // before it is disabled.
        if (touchState) {
            if (this.touchHandler == null) {
                this.touchHandler = new AutoScrollListener(this);
            }

            touchHandler = this.touchHandler;
            wasEnabled = touchHandler.enabled;
            touchHandler.enabled = true;
            touchHandler.onTouch(this, ev);
        } else {
            touchHandler = this.touchHandler;
            if (touchHandler != null) {
                if (touchHandler.enabled) {
                    touchHandler.updateScrollAnimation();
                }

                touchHandler.enabled = false;
            }
        }

        return touchState;
    }

    public void setListSelectionHidden(boolean hideListSelection) {
        this.listSelectionHidden = hideListSelection;
    }

    @Override
    public void setSelector(Drawable drawable) {
        // A null drawable clears the selector and leaves the wrapper null; otherwise the wrapper
        // starts with state updates allowed.
        SelectorWrapper wrapper = drawable != null ? new SelectorWrapper(drawable) : null;
        this.selectorWrapper = wrapper;
        if (wrapper != null) {
            wrapper.allowStateUpdate = true;
        }

        super.setSelector(this.selectorWrapper);
        // Padding is taken from the unwrapped drawable; a null drawable leaves all four pads at 0.
        Rect tempRect = new Rect();
        if (drawable != null) {
            drawable.getPadding(tempRect);
        }

        this.selectorPadLeft = tempRect.left;
        this.selectorPadTop = tempRect.top;
        this.selectorPadRight = tempRect.right;
        this.selectorPadBottom = tempRect.bottom;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The selector is painted before super.dispatchDraw, so it sits beneath the children.
        Rect selectorRect = this.selectorBounds;
        if (!selectorRect.isEmpty()) {
            Drawable selector = this.getSelector();
            if (selector != null) {
                selector.setBounds(selectorRect);
                selector.draw(canvas);
            }
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public final void drawableStateChanged() {
        // Skipped entirely while a hover runnable is pending.
        if (this.hoverRunnable == null) {
            super.drawableStateChanged();
            if (this.selectorWrapper != null) {
                this.selectorWrapper.allowStateUpdate = true;
            }

            Drawable selector = this.getSelector();
            // The selector's state follows the list only during a pressed forwarded touch.
            if (selector != null && this.touchActive && this.isPressed()) {
                selector.setState(this.getDrawableState());
            }

        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Dropping the reference lets drawableStateChanged run again if the view is attached
        // again.
        this.hoverRunnable = null;
        super.onDetachedFromWindow();
    }
}
