package com.intuit.qbdsandroid.uicomponents;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * View.OnTouchListener listener, which handles three primary actions:
 * - action item taps
 * - list item taps
 * - left swipes to reveal action items
 */
public class SwipeTouchActionListener implements View.OnTouchListener {
    // threshold after which touch events are considered a drag instead of a tap
    private final float kTapThreshold;

    // threshold after which touch events are considered a swipe
    private final float kMinimumSwipeThreshold;

    // flags which help us determine the type of touch event being performed by the user (swipe vs tap)
    private boolean isDragging = false;
    private boolean isSwipingLeft = false;
    private boolean isSwipingRight = false;
    private boolean actionsAreOpen = false;

    // initial user position upon initial tap
    private int initialX = 0;
    private int initialY = 0;

    private final int numActionsRevealed;
    private final SwipeRefreshLayout swipeRefreshContainer;
    private final ViewGroup viewGroup;
    private final View.OnClickListener listItemTapCallback;
    /**
     * This is a dimension resource id, not pixels. It is resolved with getDimension wherever a
     * width is needed.
     */
    private final int actionItemDimension;

    /**
     * @param numActionsRevealed     if action items are presented, define how many action items to reveal
     * @param swipeRefreshContainer  in the event that the listener is used internal to a swipe refresh container, we should disable pull to refreshing when executing a swipe gesture
     * @param viewGroup              parent view, asked not to intercept touch events while swiping
     * @param listItemTapCallback    callback to receive a notification that the list item has been tapped
     * @param actionItemDimension    dimension of the action item used to calculate how many pixels to scroll to reveal the action
     */
    public SwipeTouchActionListener(int numActionsRevealed, SwipeRefreshLayout swipeRefreshContainer, ViewGroup viewGroup, View.OnClickListener listItemTapCallback, int actionItemDimension) {
        this.numActionsRevealed = numActionsRevealed;
        this.swipeRefreshContainer = swipeRefreshContainer;
        this.viewGroup = viewGroup;
        this.listItemTapCallback = listItemTapCallback;
        this.actionItemDimension = actionItemDimension;

        // 15 dp converted to pixels. For example, density 2.0 gives 30 px.
        kTapThreshold = 15 * viewGroup.getContext().getResources().getDisplayMetrics().density;
        // One third of an action item's width. For example, a 72 px item gives a swipe threshold
        // of 24 px.
        kMinimumSwipeThreshold = viewGroup.getContext().getResources().getDimension(actionItemDimension) / 3;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The listener must only be attached to a HorizontalScrollView, or this cast throws
        // ClassCastException.
        HorizontalScrollView scrollView = (HorizontalScrollView) view;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouchRelease(motionEvent, scrollView);
                view.setPressed(false);
                break;

            case MotionEvent.ACTION_DOWN:
                handleTouchContact(motionEvent, scrollView);
                view.setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchDrag(motionEvent, scrollView);
                break;
            default:
        }

        // Every event is consumed, so the scroll view never scrolls by itself. All movement comes
        // from the scrollTo and animation calls in this class.
        return true;
    }

    /**
     * Triggered when the user first touches the ui component. Reset the state of the listener and cancel any pending animations.
     *
     * @param motionEvent the event which describes the MotionEvent state
     * @param scrollView  the scroll view which the listener is active on
     */
    private void handleTouchContact(MotionEvent motionEvent, HorizontalScrollView scrollView) {
        initialX = (int) motionEvent.getX();
        initialY = (int) motionEvent.getY();
        // This presets the direction flags from the open state. handleTouchDrag replaces them only
        // once the drag passes kMinimumSwipeThreshold.
        if (actionsAreOpen) {
            isSwipingLeft = true;
            isSwipingRight = false;
        } else {
            isSwipingRight = true;
            isSwipingLeft = false;
        }

        // The tag holds the animator started by the previous release. It is stopped here so it
        // does not move the row under the finger, and the tag is cleared for the next release.
        ValueAnimator currentAnimation = (ValueAnimator) scrollView.getTag();
        if (currentAnimation != null) {
            currentAnimation.cancel();
            currentAnimation.end();
            scrollView.setTag(null);
        }
    }

    /**
     * As the user drags, adjust the scrollView to reflect the new finger position.
     *
     * @param motionEvent the event which describes the MotionEvent state
     * @param scrollView  the scroll view which the listener is active on
     */
    private void handleTouchDrag(MotionEvent motionEvent, HorizontalScrollView scrollView) {
        // A positive value means the finger moved left. For example, initialX 300 and a current x
        // of 240 give 60.
        int currentXPosition = initialX - (int) motionEvent.getX();
        int currentYPosition = initialY - (int) motionEvent.getY();

        disableListViewScrollingIfNecessary(currentXPosition);

        // Once either axis passes the tap threshold, the gesture stays a drag until release. This
        // decides between the tap branches and the swipe branches in handleTouchRelease.
        if (Math.abs(currentYPosition) > kTapThreshold || Math.abs(currentXPosition) > kTapThreshold) {
            isDragging = true;
        }

        // Within ±kMinimumSwipeThreshold, the direction flags keep their previous values.
        if (currentXPosition > kMinimumSwipeThreshold) {
            isSwipingLeft = true;
            isSwipingRight = false;
        } else if (-currentXPosition > kMinimumSwipeThreshold) {
            isSwipingRight = true;
            isSwipingLeft = false;
        }

        scrollItemToDragPosition(scrollView, currentXPosition);
    }

    /**
     * Represents the final input received from the user.
     * - open? swipe to close
     * - new interaction? action tap, item tap, or swipe
     */
    private void handleTouchRelease(MotionEvent motionEvent, HorizontalScrollView scrollView) {
        // The swipe branches are checked first. A cancelled gesture that was dragging settles by
        // direction, and only a non-drag cancel reaches the final branch.
        if (isSwipingLeft && isDragging) {
            scrollView.setTag(UIAnimator.animateItemToUncoverRightActions(scrollView, scrollView.getContext().getResources().getDisplayMetrics().widthPixels, numActionsRevealed, actionItemDimension));
            actionsAreOpen = true;
        } else if (isSwipingRight && isDragging) {
            scrollView.setTag(UIAnimator.animateItemForCentralPosition(scrollView, 0, null));
            actionsAreOpen = false;
        } else if (!isDragging && motionEvent.getAction() == MotionEvent.ACTION_UP && actionsAreOpen) {
            scrollView.setTag(UIAnimator.animateItemForCentralPosition(scrollView, 0, null));
            actionsAreOpen = false;
        } else if (!isDragging && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            listItemTapCallback.onClick(scrollView);
            // The callback runs before the row is snapped back to scroll position 0.
            scrollView.scrollTo(0, 0);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            scrollView.setTag(UIAnimator.animateItemForCentralPosition(scrollView, 0, null));
            actionsAreOpen = false;
        }
        // Only isDragging and pull-to-refresh are reset here. The direction flags are preset again
        // when the next touch starts.
        resetTouchListenerState();
    }

    /**
     * In events where a swipe gesture occurs in a listview/recyclerview, we should disable scrolling until the listener has returned to its default state.
     *
     * @param currentXPosition the horizontal distance dragged since the initial touch
     */
    private void disableListViewScrollingIfNecessary(int currentXPosition) {
        // Only horizontal distance counts here. Past the tap threshold, the parent stops
        // intercepting and pull-to-refresh is disabled until release.
        if (Math.abs(currentXPosition) > kTapThreshold) {
            viewGroup.requestDisallowInterceptTouchEvent(true);
            if (swipeRefreshContainer != null) {
                swipeRefreshContainer.setEnabled(false);
            }
        }
    }

    /**
     * Pan the scroll to an x position that is relative to the view's finger position.
     *
     * @param scrollView       the scroll view which the listener is active on
     * @param currentXPosition the position of the scroll relative to the view's finger position
     */
    private void scrollItemToDragPosition(HorizontalScrollView scrollView, int currentXPosition) {
        if (actionsAreOpen) {
            // An open row starts at numActionsRevealed × item width. For example, 2 × 80 px = 160,
            // and dragging right 40 px (a value of −40) gives 120.
            scrollView.scrollTo(currentXPosition + (numActionsRevealed * (int) scrollView.getContext().getResources().getDimension(actionItemDimension)), 0);
        } else {
            scrollView.scrollTo(currentXPosition, 0);
        }
    }

    /**
     * Resets the drag flag and re-enables pull to refresh
     */
    private void resetTouchListenerState() {
        isDragging = false;

        if (swipeRefreshContainer != null) {
            swipeRefreshContainer.setEnabled(true);
        }
    }
}
