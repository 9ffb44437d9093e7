/*
 * Turns RecyclerView scroll callbacks into show or hide calls on a supplied listener. Edge
 * positions take precedence over scroll direction.
 */
package com.intuit.qbdsandroid.uicomponents;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When a scroll occurs, executes a method based on its direction.
 */
public class FabShowHideRecyclerScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Receives every show or hide decision; it is never null-checked, so a null delegate fails on
     * the first scroll.
     */
    private final RecyclerFabPositionListener positionListener;

    public FabShowHideRecyclerScrollListener(RecyclerFabPositionListener positionDelegate) {
        this.positionListener = positionDelegate;
    }

    public interface RecyclerFabPositionListener {
        void fabShouldBeShowing();

        void fabShouldBeHidden();
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // -1 checks scrolling up, 1 checks scrolling down
        if (!recyclerView.canScrollVertically(-1)) {
            // This check runs first, so at the top the FAB is shown even when the list also cannot
            // scroll down, as with content shorter than the view.
            positionListener.fabShouldBeShowing();
        } else if (!recyclerView.canScrollVertically(1)) {
            // At the bottom it hides regardless of dy.
            positionListener.fabShouldBeHidden();
        } else if (dy < 0) {
            // Between the edges, negative dy (scrolling up) shows the FAB and positive dy hides
            // it. A dy of 0 calls neither method.
            positionListener.fabShouldBeShowing();
        } else if (dy > 0) {
            positionListener.fabShouldBeHidden();
        }
    }
}
