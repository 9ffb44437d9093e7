package com.brivador.android.rtb.modules.chipview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.brivador.android.rtb.modules.filter.adapters.FilterChipViewAdapter
import com.brivador.android.rtb.modules.filter.interfaces.Filter

/**
 * A row of filter chips (one per filter of the list that has a chip), drawn by its
 * [FilterChipViewAdapter]; taps go to the [OnChipClickListener].
 */
class ChipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var adapter: FilterChipViewAdapter? = null
    private var filterList: List<Filter> = emptyList()
    private var onChipClickListener: OnChipClickListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun setAdapter(adapter: FilterChipViewAdapter?) {
        this.adapter?.chipView = null
        this.adapter = adapter
        adapter?.chipView = this
        refresh()
    }

    fun setFilterList(filterList: List<Filter>) {
        this.filterList = filterList
        refresh()
    }

    fun setOnChipClickListener(listener: OnChipClickListener?) {
        onChipClickListener = listener
        refresh()
    }

    /** Rebuilds the chips from the filters' current options and selection. */
    internal fun refresh() {
        removeAllViews()
        val adapter = adapter ?: return
        filterList.forEach { filter ->
            val chip = filter.selectedFilterOption as? Chip ?: return@forEach
            val selected = adapter.isChipSelected(filter)
            addView(adapter.createChipView(this, chip, selected) {
                onChipClickListener?.onChipClick(chip, selected)
            })
        }
    }
}
