/*
 * Turns touch events on a horizontally scrollable list item into either a swipe that reveals or
 * hides action buttons on the item's right, or a tap. ACTION_DOWN records the start point and a
 * default direction, each ACTION_MOVE scrolls the item with the finger and updates the direction
 * and drag flags, and ACTION_UP or ACTION_CANCEL chooses a UIAnimator animation or delivers the
 * tap. The running animator is kept in the scroll view's tag so the next touch can stop it. The
 * fields persist between gestures, and actionsAreOpen records whether the last release left the
 * actions open.
 */
package com.intuit.coreui.uicomponents;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeTouchActionListener implements View.OnTouchListener {

    private boolean isDragging = false;
    private boolean isSwipingLeft = false;
    private boolean isSwipingRight = false;
    /**
     * Set only on release. It decides whether dragging starts from the open offset and which
     * direction a new touch assumes.
     */
    private boolean actionsAreOpen = false;

    private int initialX = 0;
    private int initialY = 0;

    private int numActionsRevealed;
    private SwipeRefreshLayout swipeRefreshContainer;
    private ViewGroup viewGroup;
    private final View.OnClickListener listItemTapCallback;
    private int actionItemDimension;
    /**
     * Movement beyond this many pixels, 15dp, turns a touch into a drag. At density 2.0 that is
     * 30px.
     */
    private float kTapThreshold;
    /**
     * A horizontal movement larger than a third of one action item's size commits the swipe
     * direction. A 72px item gives 24px.
     */
    private float kMinimumSwipeThreshold;

    public SwipeTouchActionListener(int numActionsRevealed, SwipeRefreshLayout swipeRefreshContainer, ViewGroup viewGroup, View.OnClickListener listItemTapCallback, int actionItemDimension) {
        this.numActionsRevealed = numActionsRevealed;
        this.swipeRefreshContainer = swipeRefreshContainer;
        this.viewGroup = viewGroup;
        this.listItemTapCallback = listItemTapCallback;
        this.actionItemDimension = actionItemDimension;
        this.kTapThreshold = 15 * viewGroup.getContext().getResources().getDisplayMetrics().density;
        this.kMinimumSwipeThreshold = viewGroup.getContext().getResources().getDimension(actionItemDimension) / 3;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener must be attached to a HorizontalScrollView, or this cast throws.
        HorizontalScrollView itemScrollView = (HorizontalScrollView) v;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            handleTouchContact(event, itemScrollView);
            v.setPressed(true);
            break;
        case MotionEvent.ACTION_MOVE:
            handleTouchDrag(event, itemScrollView);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            handleTouchRelease(event, itemScrollView);
            v.setPressed(false);
            break;
        }
        // Every event is consumed, so the scroll view's own scrolling never runs and the item
        // moves only through the scrollTo calls here.
        return true;
    }

    // Touch began, user has contact with the screen
    private void handleTouchContact(MotionEvent event, HorizontalScrollView itemScrollView) {
        initialX = (int) event.getX();
        initialY = (int) event.getY();

        // The default direction keeps the current state when the finger moves less than the swipe
        // threshold. An open item assumes left and stays open; a closed item assumes right and
        // stays closed.
        if (actionsAreOpen) {
            isSwipingLeft = true;
            isSwipingRight = false;
        } else {
            isSwipingRight = true;
            isSwipingLeft = false;
        }

        // If the item is in the middle of an animation, it should stop
        ValueAnimator currentAnimator = (ValueAnimator) itemScrollView.getTag();
        if (currentAnimator != null) {
            // Cancelling an uncover animation fires its cancel listener in UIAnimator, which
            // starts a further scroll animation toward the screen width.
            currentAnimator.cancel();
            currentAnimator.end();
            itemScrollView.setTag(null);
        }
    }

    // User is dragging horizontally across the screen
    private void handleTouchDrag(MotionEvent event, HorizontalScrollView itemScrollView) {
        // A positive deltaX means the finger moved left, which scrolls the content right and
        // exposes the actions.
        int deltaX = initialX - (int) event.getX();
        int deltaY = initialY - (int) event.getY();

        disableListViewScrollingIfNecessary(deltaX);

        if (Math.abs(deltaY) > kTapThreshold || Math.abs(deltaX) > kTapThreshold) {
            isDragging = true;
        }

        // Movement between the two thresholds leaves the direction unchanged, so a short drag
        // falls back on the default chosen at ACTION_DOWN.
        if (deltaX > kMinimumSwipeThreshold) {
            isSwipingLeft = true;
            isSwipingRight = false;
        } else if (-deltaX > kMinimumSwipeThreshold) {
            isSwipingRight = true;
            isSwipingLeft = false;
        }

        scrollItemToDragPosition(itemScrollView, deltaX);
    }

    // User's finger has left the screen
    private void handleTouchRelease(MotionEvent event, HorizontalScrollView itemScrollView) {
        // Branches are tested in order. A drag opens or closes the actions by direction; a tap
        // closes open actions without calling the callback; a tap on a closed item calls the
        // callback; a cancel with no drag closes the item.
        if (isSwipingLeft && isDragging) {
            ValueAnimator animator = UIAnimator.animateItemToUncoverRightActions(itemScrollView,
                    itemScrollView.getContext().getResources().getDisplayMetrics().widthPixels, numActionsRevealed, actionItemDimension);
            itemScrollView.setTag(animator);
            actionsAreOpen = true;
        } else if (isSwipingRight && isDragging) {
            ValueAnimator animator = UIAnimator.animateItemForCentralPosition(itemScrollView, 0, null);
            itemScrollView.setTag(animator);
            actionsAreOpen = false;
        } else if (!isDragging && event.getAction() == MotionEvent.ACTION_UP && actionsAreOpen) {
            // close the item if it is a tap
            ValueAnimator animator = UIAnimator.animateItemForCentralPosition(itemScrollView, 0, null);
            itemScrollView.setTag(animator);
            actionsAreOpen = false;
        } else if (!isDragging && event.getAction() == MotionEvent.ACTION_UP) {
            // it is a tap
            listItemTapCallback.onClick(itemScrollView);

            // Reset item to central position in case it was opened to reveal actions
            itemScrollView.scrollTo(0, 0);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            ValueAnimator animator = UIAnimator.animateItemForCentralPosition(itemScrollView, 0, null);
            itemScrollView.setTag(animator);
            actionsAreOpen = false;
        }

        // The swipe direction flags are not cleared here because ACTION_DOWN sets them again on
        // the next gesture.
        resetTouchListenerState();
    }

    private void disableListViewScrollingIfNecessary(int deltaX) {
        // disable scrolling if drag threshold exceeded
        if (Math.abs(deltaX) > kTapThreshold) {
            viewGroup.requestDisallowInterceptTouchEvent(true);
            if (swipeRefreshContainer != null) {
                swipeRefreshContainer.setEnabled(false);
            }
        }
    }

    private void scrollItemToDragPosition(HorizontalScrollView itemScrollView, int deltaX) {
        if (actionsAreOpen) {
            // Open actions add their width to the drag. For example, 2 actions of 72px and a 30px
            // drag to the right give deltaX -30 and scroll to 114.
            itemScrollView.scrollTo(deltaX + numActionsRevealed * (int) itemScrollView.getContext().getResources().getDimension(actionItemDimension), 0);
        } else {
            itemScrollView.scrollTo(deltaX, 0);
        }
    }

    private void resetTouchListenerState() {
        isDragging = false;

        if (swipeRefreshContainer != null) {
            swipeRefreshContainer.setEnabled(true);
        }
    }

}
