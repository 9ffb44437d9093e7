package com.intuit.qbdsandroid.uicomponents;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Handles swipe animations for a scrollView.
 */
class UIAnimator {
    /**
     * Milliseconds, used by both animations.
     */
    private static final int standardAnimationDuration = 200;

    /**
     * Animate the horizontal scroll position towards the given endpoint.
     *
     * @param scrollView      the scroll view which the listener is active on
     * @param animationEndpoint the x scroll position to animate to
     * @return the value animator so that the animator can be canceled if needed
     */
    static ValueAnimator animateItemForCentralPosition(final View scrollView, final int animationEndpoint, final SwipedListener transactionSwipedListener) {
        // The animation starts from the current scrollX, so it continues from wherever the drag
        // left the row.
        ValueAnimator animator = ValueAnimator.ofInt(scrollView.getScrollX(), animationEndpoint);
        animator.addUpdateListener(valueAnimator -> scrollView.scrollTo((Integer) valueAnimator.getAnimatedValue(), 0));
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(standardAnimationDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator also fires onAnimationEnd after a cancel, so this runs even when the
                // animation is interrupted.
                if (transactionSwipedListener != null) {
                    transactionSwipedListener.onSwipeComplete();
                }
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Animate action items to their swipe position. Action items are uncovered from the right (end => start)
     *
     * @param scrollView  the scroll view which the listener is active on
     * @param numActionsRevealed if action items are presented, define how many action items to reveal
     * @param actionItemDimension define the dimension of the view whose left boundary will be used to reveal the action
     * @return the value animator so that the animator can be canceled if needed
     */
    static ValueAnimator animateItemToUncoverRightActions(final View scrollView, final int screenWidth,
                                                          final int numActionsRevealed, final int actionItemDimension) {
        // The end is numActionsRevealed × action item width in pixels. For example, 2 actions at
        // 80 px end at scrollX 160. actionItemDimension is a resource id.
        ValueAnimator animator = ValueAnimator.ofInt(scrollView.getScrollX(), (numActionsRevealed * (int) scrollView.getContext().getResources().getDimension(actionItemDimension)));
        animator.addUpdateListener(valueAnimator -> scrollView.scrollTo((Integer) valueAnimator.getAnimatedValue(), 0));

        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animateItemForCentralPosition(scrollView, screenWidth, null);
            }
        });
        animator.setDuration(standardAnimationDuration);
        animator.start();
        return animator;
    }
}
