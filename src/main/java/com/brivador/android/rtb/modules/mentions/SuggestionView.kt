/*
 * Shows a list of mention suggestions for a typed '@' token and reports taps back to the host. The
 * view owns a SuggestionViewAdapter that holds the suggestion list and a loading flag.
 * getSuggestions cancels any earlier fetch and shows a single loading row while the list is empty.
 * It then replaces the list from a main-thread coroutine. setUp must be given a non-blank type and
 * a typeId other than -1 first, or fetches are skipped; the list's height is capped at
 * currentMaxVisibleRows rows of 48 dp.
 */
package com.brivador.android.rtb.modules.mentions

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.projects.activityfeed.api.ActivityFeedService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SuggestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), SuggestionViewAdapter.SuggestionViewAdapterListener {

    /**
     * Holds the most recent fetch so a newer token or clear() can cancel it before its results are
     * applied.
     */
    private var mentionJob: Job? = null

    private var layout: ConstraintLayout =
        inflate(context, R.layout.suggestion_view, this) as ConstraintLayout

    private val recyclerView: RecyclerView by lazy {
        layout.findViewById(R.id.suggestion_view_recycler_view)
    }

    var onMentionTapped: (Mention) -> Unit = {}
    var onDataChanged: () -> Unit = {}

    var maxVisibleRows = 4
        set(value) {
            field = value
            updateMaxRows()
        }

    /**
     * This is the cap actually used for the list height and for numVisibleRows; setting it
     * re-applies the height constraint.
     */
    var currentMaxVisibleRows = 4
        set(value) {
            field = value
            updateMaxRows()
        }

    // General data
    private var type: String = ""
    private var typeId: Int = -1
    /**
     * Row height in dp; it is converted to pixels with the display density before use.
     */
    private val rowHeight: Int = 48

    val suggestionViewAdapter: SuggestionViewAdapter

    /**
     * Runs after the inflated layout field is assigned, since recyclerView resolves lazily from
     * it; the adapter starts with an empty list.
     */
    init {
        updateMaxRows()
        recyclerView.layoutManager = LinearLayoutManager(context)
        suggestionViewAdapter = SuggestionViewAdapter(context, mutableListOf(), this)
        recyclerView.adapter = suggestionViewAdapter
        suggestionViewAdapter.notifyDataSetChanged()
    }

    // Private methods
    private fun updateMaxRows() {
        val maxHeight = calculateMaxHeightDp()

        // Update the recyclerView's height constraint.
        val params = recyclerView.layoutParams as LayoutParams
        // The constraint is in pixels, so the list can shrink below this height but not grow past
        // it.
        params.matchConstraintMaxHeight = maxHeight
    }

    private fun calculateMaxHeightDp(): Int {
        val scale = resources.displayMetrics.density
        // Rounds to the nearest pixel, e.g. 4 rows × 48 × density 2.0 + 0.5 = 384.5, truncated to
        // 384.
        return (currentMaxVisibleRows * rowHeight * scale + 0.5f).toInt()
    }

    private fun calculateRowHeightDp(): Int {
        val scale = resources.displayMetrics.density
        return (rowHeight * scale + 0.5f).toInt()
    }

    /**
     * The loading state counts as one row; otherwise the suggestion count is capped, e.g. 6
     * suggestions with a cap of 4 gives 4 and 2 gives 2.
     */
    private fun calculateVisibleRows(): Int {
        val showingLoadingState = suggestionViewAdapter.isShowingLoadingState
        return when {
            showingLoadingState -> 1
            suggestionViewAdapter.suggestions.size >= currentMaxVisibleRows -> currentMaxVisibleRows
            else -> suggestionViewAdapter.suggestions.size
        }
    }

    val maxHeightDp: Int
        get() = calculateMaxHeightDp()

    val rowHeightDp: Int
        get() = calculateRowHeightDp()

    val numVisibleRows: Int
        get() = calculateVisibleRows()

    override fun onSuggestionTapped(mention: Mention) {
        // Empties the list before invoking the host callback, so the suggestions disappear once
        // one is picked.
        suggestionViewAdapter.suggestions.clear()
        suggestionViewAdapter.notifyDataSetChanged()
        onMentionTapped(mention)
    }

    fun setUp(type: String, typeId: Int) {
        this.type = type
        this.typeId = typeId
    }

    /**
     * Tells the mentions service to get the list of suggestions from the api.
     * @param token - The user's most recent '@' based input. For example, if the user typed "@abc" then
     * this param would be "abc".
     */
    fun getSuggestions(token: String, completion: () -> Unit = {}) {
        // Don't run if we're offline or missing important data!
        if (!BrivaDorDataHelper(context).isNetworkOnline) {
            // When offline, this drops any loading row but keeps existing suggestions, and still
            // calls completion so the caller is not left waiting.
            suggestionViewAdapter.clearLoading()
            suggestionViewAdapter.notifyDataSetChanged()
            completion()
            return
        }
        if (typeId == -1 || type.isBlank()) {
            TLog.info("Missing required type and typeId for suggestion view! type: $type, typeId: $typeId")
            completion()
            return
        }

        if (token.isNotBlank()) {
            suggestionViewAdapter.notifyDataSetChanged()
            suggestionViewAdapter.showLoadingIfNeeded()
            mentionJob?.cancel()
            // Runs on the main dispatcher so that every adapter update below happens on the UI
            // thread.
            mentionJob = CoroutineScope(Dispatchers.Main).launch {
                // Network call.
                val suggestions = ActivityFeedService.getMentionOptions(type, typeId, token)

                // An empty result keeps the previous suggestions and highlight text; only the
                // loading row is removed.
                if (suggestions.isNotEmpty()) {
                    // Update suggestions and suggestion text.
                    suggestionViewAdapter.suggestions = suggestions.toMutableList()
                    suggestionViewAdapter.suggestionText = token
                }

                // Run the data changed callback.
                onDataChanged()

                // Update the UI
                suggestionViewAdapter.clearLoading()
                suggestionViewAdapter.notifyDataSetChanged()

                completion()
            }
        } else {
            // A blank token (e.g. just "@") clears the list without making a network call.
            suggestionViewAdapter.suggestions.clear()
            suggestionViewAdapter.clearLoading()
            completion()
        }

        // Runs in both branches immediately, before any launched fetch finishes.
        suggestionViewAdapter.notifyDataSetChanged()
    }

    fun clear() {
        // Cancelling first stops a pending fetch from refilling the list after it has been
        // cleared.
        mentionJob?.cancel()
        suggestionViewAdapter.suggestions.clear()
        suggestionViewAdapter.clearLoading()
        suggestionViewAdapter.notifyDataSetChanged()
    }
}
