/*
 * A RecyclerView row with a button for loading earlier replies. Tapping it swaps the button for a
 * progress spinner and passes the load to the adapter's ItemListener. setUp must run on each bind:
 * it puts the button back to visible and hides the spinner, so a recycled row does not stay in its
 * loading state.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.viewHolders

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.databinding.AfReplyItemLoadPreviousBinding
import com.brivador.android.utils.setSafeOnClickListener

class AFReplyItemLoadPreviousViewHolder(
    val binding: AfReplyItemLoadPreviousBinding,
    private val itemCallback: ItemListener
) : RecyclerView.ViewHolder(binding.root) {
    private var context: Context? = null
    private val loadPreviousButton: AppCompatButton by lazy {binding.afReplyItemLoadPreviousButton}
    private val progressBar: ProgressBar by lazy {binding.afReplyItemLoadPreviousProgressBar}

    fun setUp(context: Context) {
        this.context = context
        loadPreviousButton.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        loadPreviousButton.setSafeOnClickListener {
            // INVISIBLE rather than GONE keeps the button's layout space while the spinner shows,
            // so the row keeps its size.
            loadPreviousButton.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
            itemCallback.onLoadPreviousButtonClicked()
        }
    }

    interface ItemListener {
        fun onLoadPreviousButtonClicked()
    }
}
