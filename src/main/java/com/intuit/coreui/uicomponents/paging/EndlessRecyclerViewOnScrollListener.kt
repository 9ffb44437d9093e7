package com.intuit.coreui.uicomponents.paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A base OnScrollListener which supports endless scrolling logic. It calls onLoadMore() when the user
 * is about to hit the bottom of the current list.
 *
 * Usage :
 * recyclerView.addOnScrollListener(new EndlessRecyclerViewOnScrollListener() {
 *      public void onLoadMore() {
 *          someOperation();
 *      }
 * });
 */
abstract class EndlessRecyclerViewOnScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Stays true after onLoadMore until resetState is called, so one boundary hit triggers only
     * one load.
     */
    private var loading: Boolean = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (loading) {
            return
        }

        if (shouldTreatAsBoundaryReached(recyclerView)) {
            loading = true
            onLoadMore()
        }
    }

    /**
     * This method checks whether the boundary is reached and should be treated as user reaching the bottom.
     */
    private fun shouldTreatAsBoundaryReached(recyclerView: RecyclerView) : Boolean {
        val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0
        // Throws ClassCastException unless the layout manager is a LinearLayoutManager or a
        // subclass of it.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val reachedBottomIndex = linearLayoutManager.findLastVisibleItemPosition()
        // Example: with 20 items and position 17 last visible, this gives 3, which meets the
        // threshold of 3.
        val visibleItemsFromBottom = totalItemCount - reachedBottomIndex
        return (reachedBottomIndex != RecyclerView.NO_POSITION
                && visibleItemsFromBottom <= visibleThreshold)
    }

    /**
     * Called on hitting the bottom of the list to load more items
     */
    abstract fun onLoadMore()

    /**
     * Call this when a load finishes so the next boundary hit can start another load.
     */
    fun resetState() {
        loading = false
    }

    companion object {
        const val visibleThreshold = 3
    }
}
