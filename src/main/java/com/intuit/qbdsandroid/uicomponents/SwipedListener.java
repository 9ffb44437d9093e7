package com.intuit.qbdsandroid.uicomponents;

/**
 * Listens on events which represent interaction with a component that performs a swipe gesture.
 */
public interface SwipedListener {
    /**
     * UIAnimator calls onSwipeComplete when a centering animation ends, if a listener is given.
     */
    void onSwipeComplete();

    void onTapped();

    void onRuleTappedPersonal();

    void onRuleTappedBusiness();

    void onLongPressed();

    void onSwipedPersonal();

    void onSwipedBusiness();

    void onCategorizeForBusiness();

    void stopAnimation();
}
