/*
 * Shows a paged, mixed list of timesheet items in a RecyclerView: a permission card, a filter bar,
 * headers and timesheet rows. getItemViewType maps each item's class to one of four view-type
 * codes, and onCreateViewHolder inflates the matching data-binding layout. onBindViewHolder then
 * hands the item to its holder, which casts it back to its concrete type. Clicks on the filter bar
 * and on rows go to the TimesheetListListener passed in at construction. Rows switch between their
 * content and a no-timesheet view, and tint the active bubble.
 */
package com.brivador.android.rtb.modules.trackTime.list

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.PermissionCardBinding
import com.brivador.android.hammerhead.databinding.TimesheetListFilterBinding
import com.brivador.android.hammerhead.databinding.TimesheetListHeaderBinding
import com.brivador.android.hammerhead.databinding.TimesheetListRowBinding
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListFilter
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListHeader
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListItem
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListPermission
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.setMarginsDp
import com.brivador.android.utils.extensions.visible
import com.brivador.android.utils.helpers.UIHelper

class TimesheetListAdapter(
    private val timesheetListener: TimesheetListListener
) : PagedListAdapter<TimesheetListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TimesheetListItem>() {
            // Identity is only the item's class, so two different TimesheetListRow items count as
            // the same item. DiffUtil then relies on areContentsTheSame, which uses equals, to
            // decide whether to rebind.
            override fun areItemsTheSame(oldViewItem: TimesheetListItem, newViewItem: TimesheetListItem): Boolean =
                oldViewItem.javaClass == newViewItem.javaClass

            override fun areContentsTheSame(oldViewItem: TimesheetListItem, newViewItem: TimesheetListItem): Boolean =
                oldViewItem == newViewItem
        }

        /**
         * These codes are the link between getItemViewType and onCreateViewHolder, so both must
         * use the same values.
         */
        const val TIMESHEET_PERMISSION_VIEW_TYPE = 0
        const val TIMESHEET_FILTER_VIEW_TYPE = 1
        const val TIMESHEET_HEADER_VIEW_TYPE = 2
        const val TIMESHEET_ROW_VIEW_TYPE = 3
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any code not matched here, including TIMESHEET_ROW_VIEW_TYPE, inflates a row layout.
        return when (viewType) {
            TIMESHEET_PERMISSION_VIEW_TYPE -> {
                val binding = PermissionCardBinding.inflate(inflater, parent, false)
                TimesheetPermissionViewHolder(binding)
            }
            TIMESHEET_FILTER_VIEW_TYPE -> {
                val binding = TimesheetListFilterBinding.inflate(inflater, parent, false)
                TimesheetFilterViewHolder(binding)
            }
            TIMESHEET_HEADER_VIEW_TYPE -> {
                val binding = TimesheetListHeaderBinding.inflate(inflater, parent, false)
                TimesheetHeaderViewHolder(binding)
            }
            else -> {
                val binding = TimesheetListRowBinding.inflate(inflater, parent, false)
                TimesheetRowViewHolder(binding)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // getItem also tells the paged list which position is being read, which can trigger
        // loading of nearby pages. A null placeholder item falls through to the row type.
        return when (getItem(position)) {
            is TimesheetListPermission -> TIMESHEET_PERMISSION_VIEW_TYPE
            is TimesheetListFilter -> TIMESHEET_FILTER_VIEW_TYPE
            is TimesheetListHeader -> TIMESHEET_HEADER_VIEW_TYPE
            else -> TIMESHEET_ROW_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // All four holders extend TimesheetListItemViewHolder. A null item skips bind, so the
        // holder keeps whatever its layout or a previous binding showed.
        when (holder) {
            is TimesheetListItemViewHolder -> {
                getItem(position)?.let { holder.bind(it, position) }
            }
            else -> {}
        }
    }

    /**
     * Common base so onBindViewHolder can bind any holder without knowing its concrete type.
     */
    abstract class TimesheetListItemViewHolder(viewItem: View): RecyclerView.ViewHolder(viewItem) {
        abstract fun bind(viewItem: TimesheetListItem, position: Int)
    }

    inner class TimesheetPermissionViewHolder(
        private val binding: PermissionCardBinding
    ): TimesheetListItemViewHolder(binding.root) {
        override fun bind(viewItem: TimesheetListItem, position: Int) {
            // The cast holds only while getItemViewType sends TimesheetListPermission items to
            // this holder; any other item type here would throw ClassCastException.
            binding.permission = viewItem as TimesheetListPermission
            binding.executePendingBindings()
        }
    }

    inner class TimesheetFilterViewHolder(
        private val binding: TimesheetListFilterBinding
    ): TimesheetListItemViewHolder(binding.root) {
        override fun bind(
            viewItem: TimesheetListItem,
            position: Int
        ) {
            binding.filter = viewItem as TimesheetListFilter

            // Set on every bind, replacing the listener left by the previous item in a recycled
            // holder.
            binding.adminFilter.setOnClickListener {
                timesheetListener.filterClicked()
            }

            binding.executePendingBindings()
        }
    }

    inner class TimesheetHeaderViewHolder(
        private val binding: TimesheetListHeaderBinding
    ): TimesheetListItemViewHolder(binding.root) {
        override fun bind(viewItem: TimesheetListItem, position: Int) {
            binding.timesheet = viewItem as TimesheetListHeader
            binding.executePendingBindings()
        }
    }

    inner class TimesheetRowViewHolder(
        private val binding: TimesheetListRowBinding
    ): TimesheetListItemViewHolder(binding.root) {
        override fun bind(viewItem: TimesheetListItem, position: Int) {
            val view = binding.timesheetRowContainer
            val timesheet = viewItem as TimesheetListRow
            binding.timesheet = timesheet

            // Placeholder rows hide the whole row container and show only the no-timesheet view.
            if (!timesheet.isPlaceholderTimesheet) {
                view.visible()
                binding.noTimesheet.gone()

                // The lambda captures position as it was at bind time. Summary rows report that
                // position, and other rows report the timesheet id.
                view.setOnClickListener {
                    if (timesheet.isSummary) {
                        timesheetListener.timesheetSummaryClicked(position)
                    } else {
                        timesheetListener.timesheetClicked(timesheet.id)
                    }
                }

                timesheet.user?.let { binding.profileImage.setUser(it) }

                setActiveColor(view, timesheet)

                // Applies the row's own bottom margin, given in dp.
                view.setMarginsDp(bottom = timesheet.bottomMarginInDp)

            } else {
                view.gone()
                binding.noTimesheet.visible()
            }

            binding.executePendingBindings()
        }

        private fun setActiveColor(
            container: View,
            timesheet: TimesheetListRow
        ) {
            // Inactive timesheets return at once and leave the bubble tint untouched.
            if (!timesheet.active) return
            val context = container.context
            // Only regular and break timesheets get a colour; other active kinds return without
            // tinting. Each branch resolves a theme attribute to a colour resource id, which
            // ContextCompat.getColor then turns into a colour.
            val textColor = when {
                timesheet.isRegularTimesheet() -> UIHelper.resolveColorId(context, R.attr.timesheetListItemActiveTextColor)
                timesheet.isBreakTimesheet() -> UIHelper.resolveColorId(context, R.attr.timesheetListItemBreakTextColor)

                // Not supported
                else -> return
            }

            // Looks up the bubble inside this row's container, so only this row's view is tinted.
            val activeImageView = container.findViewById<ImageView>(R.id.activeBubble)

            ImageViewCompat.setImageTintList(
                activeImageView,
                ColorStateList.valueOf(ContextCompat.getColor(context, textColor))
            )
        }
    }
}
