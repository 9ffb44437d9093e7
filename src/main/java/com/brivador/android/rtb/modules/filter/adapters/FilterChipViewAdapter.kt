package com.brivador.android.rtb.modules.filter.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.chip.Chip as MaterialChip
import com.brivador.android.rtb.modules.chipview.Chip
import com.brivador.android.rtb.modules.chipview.ChipView
import com.brivador.android.rtb.modules.filter.interfaces.Filter

/**
 * Draws the chips of a [ChipView]. With [showSelectedState], a chip of an on/off filter is shown
 * checked while the filter is on (the timesheet list); otherwise all chips look alike.
 */
class FilterChipViewAdapter(
    private val context: Context?,
    private val showSelectedState: Boolean
) {
    internal var chipView: ChipView? = null

    /** Redraws the chips after a filter changed. */
    fun notifyUpdate() {
        chipView?.refresh()
    }

    internal fun isChipSelected(filter: Filter): Boolean =
        showSelectedState && filter.filterType == Filter.FilterType.TOGGLE && filter.selected

    internal fun createChipView(parent: ViewGroup, chip: Chip, selected: Boolean, onClick: () -> Unit): View {
        val chipContext = context ?: parent.context
        return MaterialChip(chipContext).apply {
            text = chip.text
            isCheckable = showSelectedState
            isChecked = selected
            isCheckedIconVisible = false
            setOnClickListener { onClick() }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = (8 * chipContext.resources.displayMetrics.density).toInt()
            }
        }
    }
}
