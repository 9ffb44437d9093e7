/*
 * Scroll listener that calls onLoadMore once the last visible row nears the end of the list. After
 * that it ignores scrolling until resetState is called, so each page is requested once.
 */
package com.intuit.qbdsandroid.uicomponents.paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerViewOnScrollListener : RecyclerView.OnScrollListener() {
    private var isLoading = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (isLoading)
            return

        val totalNumItems: Int = recyclerView.layoutManager?.itemCount ?: 0
        // The layout manager must be a LinearLayoutManager for this cast to succeed.
        val llm = recyclerView.layoutManager as LinearLayoutManager
        val lastVisibleItem = llm.findLastVisibleItemPosition()

        // Load the next page once the last visible item is within the threshold of the end
        if (lastVisibleItem != RecyclerView.NO_POSITION && totalNumItems <= lastVisibleItem + visibleThreshold) {
            isLoading = true
            onLoadMore()
        }
    }

    abstract fun onLoadMore()

    /**
     * The subclass must call this when a page has arrived, or onLoadMore is never called again.
     */
    fun resetState() {
        isLoading = false
    }

    companion object {
        const val visibleThreshold = 3
    }
}
