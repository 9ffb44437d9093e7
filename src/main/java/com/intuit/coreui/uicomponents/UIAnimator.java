package com.intuit.coreui.uicomponents;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import com.intuit.qbdsandroid.uicomponents.SwipedListener;

class UIAnimator {
    private static final int standardAnimationDuration = 200;

    /**
     * Animates scrollX to targetPosition, which is 0 for the closed position. Because
     * Animator.cancel also ends the animation, the optional listener is notified after either a
     * normal finish or a cancel.
     */
    static ValueAnimator animateItemForCentralPosition(final View view, int targetPosition, final SwipedListener transactionSwipedListener) {
        final ValueAnimator animator = ValueAnimator.ofInt(view.getScrollX(), targetPosition);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int delta = (Integer) animation.getAnimatedValue();
                // Each frame sets the absolute scroll position, so the view ends exactly on the
                // target even though frames are skipped.
                view.scrollTo(delta, 0);
            }
        });

        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(standardAnimationDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (transactionSwipedListener != null) {
                    transactionSwipedListener.onSwipeComplete();
                }
            }
        });
        animator.start();

        return animator;
    }

    /**
     * Scrolls the item so that the given number of action items on its right side become visible.
     * If the animation is cancelled, the item is animated to the given full screen displacement.
     */
    static ValueAnimator animateItemToUncoverRightActions(final View view, final int fullScreenDisplacement, int numActionsRevealed, int actionItemDimension) {
        // The target offset is the total width of the revealed actions. For example, 3 actions of
        // a 72px dimension give 216px.
        final ValueAnimator animator = ValueAnimator.ofInt(view.getScrollX(), numActionsRevealed * (int) view.getContext().getResources().getDimension(actionItemDimension));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int delta = (Integer) animation.getAnimatedValue();
                view.scrollTo(delta, 0);
            }
        });

        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                // This replacement animator is not returned, so it cannot be cancelled through the
                // tag that holds the original.
                animateItemForCentralPosition(view, fullScreenDisplacement, null);
            }
        });

        animator.setDuration(standardAnimationDuration);
        animator.start();

        return animator;
    }
}
