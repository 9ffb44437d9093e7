/*
 * Shows a list of projects in a RecyclerView, with a header row above the items and a paging
 * footer below them, while the base adapter handles the item rows. Position 0 is always the header
 * and the last position is always the footer. Each position between them maps to projectsListArray
 * at index position - 1. The header shows the total count. The footer shows the low–high range and
 * the total, and its back and forward buttons pass their direction to the load callback.
 */
package com.brivador.android.rtb.modules.projects.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ProjectsBottomPagerBinding
import com.brivador.android.hammerhead.databinding.ProjectsListHeaderBinding
import com.brivador.android.modules.navigation.BrivaDorFragment

/**
 * The paging values start from the constructor and can later be replaced by updateFooter; they are
 * read only when the header or footer is bound.
 */
class ProjectsListAdapter // region constructor
    (
    context: Context,
    projectsListArray: ArrayList<*>,
    private val statusFilter: String?,
    private var currentLow: Int,
    private var currentHigh: Int,
    private var currentPage: Int,
    private var count: Int,
    private var more: Boolean,
    fragment: BrivaDorFragment,
    private val load: (direction: Direction) -> Unit
) : ProjectsBaseListAdapter(
    context,
    projectsListArray,
    fragment
) {
    // region constants

    enum class Direction { FORWARD, BACK }

    companion object {
        /**
         * View type codes returned by getItemViewType; any type other than header or footer is
         * created by the base adapter.
         */
        private const val PROJECT_HEADER = 0
        private const val PROJECT_ITEM = 1
        private const val PROJECT_FOOTER = 2
    }

    // endregion constants

    // region overrides
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Header and footer inflate their own bindings with attachToRoot false, because
        // RecyclerView attaches the view itself.
        val viewHolder: RecyclerView.ViewHolder = when (viewType) {
            PROJECT_HEADER -> ProjectsHeaderViewHolder(ProjectsListHeaderBinding.inflate(layoutInflater, parent, false))
            PROJECT_FOOTER -> ProjectsFooterViewHolder(ProjectsBottomPagerBinding.inflate(layoutInflater, parent, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's class; with three projects, positions 1 to 3 bind indices 0
        // to 2.
        if (holder is ProjectsHeaderViewHolder) {
            setHeaderData(holder)
        } else if (holder is ProjectsItemViewHolder) {
            super.onBindViewHolder(holder, position - 1) // Offset the header
        } else if (holder is ProjectsFooterViewHolder) {
            setPagerData(holder)
        }
    }

    override fun getItemCount(): Int {
        // Adds one row each for the header and the footer, so an empty list still has two rows:
        // the header at 0 and the footer at 1.
        return projectsListArray.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> PROJECT_HEADER
            // The header case is checked first, and itemCount is at least 2, so the header and
            // footer positions never coincide.
            itemCount - 1 -> PROJECT_FOOTER
            else -> PROJECT_ITEM
        }
    }
    // endregion overrides

    // region private methods
    private fun setPagerData(viewHolder: ProjectsFooterViewHolder) {
        // INVISIBLE rather than GONE keeps each button's space, so the pager layout does not shift
        // between pages.
        if (currentPage == 1) {
            viewHolder.binding.projectsBottomPagerButtonLeft.visibility = View.INVISIBLE
        } else {
            viewHolder.binding.projectsBottomPagerButtonLeft.visibility = View.VISIBLE
        }
        if (!more) {
            viewHolder.binding.projectsBottomPagerButtonRight.visibility = View.INVISIBLE
        } else {
            viewHolder.binding.projectsBottomPagerButtonRight.visibility = View.VISIBLE
        }

        // Listeners are set again on each bind, and each call replaces the previous listener on
        // that button.
        viewHolder.binding.projectsBottomPagerButtonLeft.setOnClickListener {
            load(Direction.BACK)
        }

        viewHolder.binding.projectsBottomPagerButtonRight.setOnClickListener {
            load(Direction.FORWARD)
        }

        // For example, currentLow 26, currentHigh 50 and count 120 pass "26 - 50" and 120 into the
        // format string.
        val projectsBottomPagerText = context.getString(R.string.projects_list_fragment_footer_text, "$currentLow - $currentHigh", count)
        viewHolder.binding.projectsBottomPagerText.text = projectsBottomPagerText
    }

    private fun setHeaderData(viewHolder: ProjectsHeaderViewHolder) {
        // Counts of 0 and 1 take projects_project and every other count takes
        // projects_projects_space, so count 2 reads as plural.
        val projectString: String = context.resources.getString(if (count == 0 || count == 1) R.string.projects_project else R.string.projects_projects_space)

        val headerText = context.getString(R.string.projects_list_fragment_header, this.count, projectString)
        viewHolder.projectsListHeaderView.text = headerText
    }
    // endregion private methods

    fun updateFooter(currentLow: Int, currentHigh: Int, currentPage: Int, count: Int, more: Boolean) {
        // Only stores the new values; the header and footer show them once their rows are bound
        // again.
        this.currentLow = currentLow
        this.currentHigh = currentHigh
        this.currentPage = currentPage
        this.count = count
        this.more = more
    }

    // region inner classes
    class ProjectsHeaderViewHolder /* region viewholder */
        (val binding: ProjectsListHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // Set once in init from the binding, and written by setHeaderData.
        var projectsListHeaderView: TextView

        init {
            this.projectsListHeaderView = binding.projectsListHeaderView
        }
    }

    // setPagerData reaches the buttons and the range text through this holder's binding.
    class ProjectsFooterViewHolder
        (val binding: ProjectsBottomPagerBinding) : RecyclerView.ViewHolder(binding.root)
    // endregion viewholder
    // endregion inner classes
}
