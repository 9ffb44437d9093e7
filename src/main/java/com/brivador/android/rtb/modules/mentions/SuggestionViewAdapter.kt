/*
 * Backs the suggestion list, showing either one loading row or one row per Mention. Each row is
 * highlighted with suggestionText, and taps are forwarded to the listener. The owning view
 * replaces or clears suggestions and toggles the loading flag. Item count and binding both check
 * that flag first, so while loading, any suggestions stay hidden.
 */
package com.brivador.android.rtb.modules.mentions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.setSafeOnClickListener

class SuggestionViewAdapter(
    val context: Context,
    var suggestions: MutableList<Mention>,
    val callback: SuggestionViewAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var isShowingLoadingState: Boolean = false
    var suggestionText: String = ""

    interface SuggestionViewAdapterListener {
        fun onSuggestionTapped(mention: Mention)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.suggestion_view_item, parent, false)
        return SuggestionViewViewHolder(view)
    }

    /**
     * While loading, exactly one row is shown whatever the list holds.
     */
    override fun getItemCount(): Int = if (isShowingLoadingState) 1 else suggestions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            isShowingLoadingState -> (holder as SuggestionViewViewHolder).setLoading()
            else -> {
                (holder as SuggestionViewViewHolder).apply {
                    setUp(suggestions[position], context, suggestionText)
                    itemView.setSafeOnClickListener {
                        // Passes the tapped Mention to the listener; SuggestionView then clears
                        // the list.
                        callback.onSuggestionTapped(suggestions[position])
                    }
                }
            }
        }
    }

    fun showLoadingIfNeeded() {
        // The loading row appears only when there are no suggestions yet, so a refetch keeps old
        // results on screen; notifying happens only when the flag actually changes.
        val show: Boolean = suggestions.isEmpty()
        if (isShowingLoadingState != show) {
            isShowingLoadingState = show
            notifyDataSetChanged()
        }
    }

    fun clearLoading() {
        isShowingLoadingState = false
        // Notifies every time, even if loading was already off.
        notifyDataSetChanged()
    }
}
