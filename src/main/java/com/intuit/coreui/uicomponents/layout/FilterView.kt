/*
 * Shows a vertical list of filter options under an optional section header, with check marks on
 * the selected options, and reports the user's choices back. configureItems turns plain option
 * values into header and item models, stores them in itemArray and binds them through a new
 * FilterListAdapter. A click on a row reaches the adapter's onItemSelected through ItemViewHolder.
 * That method flips the model's checked flag, either as a plain toggle or as a single choice when
 * the item's category was passed to disableMultiSelectForTitles, then redraws the list and fires
 * the click callback. getSavedPreferences and getSavedPreferenceIndex later read those same
 * changed models.
 */
package com.intuit.coreui.uicomponents.layout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.intuit.coreui.R
import com.intuit.coreui.datamodel.FilterPreference
import com.intuit.coreui.utils.DividerItemDecoration

class FilterView : RecyclerView {
    /**
     * Set only by configureItems; both getters below throw UninitializedPropertyAccessException if
     * they are called before it.
     */
    private lateinit var itemArray: List<FilterPreference.FilterListItem>
    /**
     * Drawn only on checked rows; it stays null when the view is built from code, so checked rows
     * then show no mark.
     */
    private var checkmarkDrawable: Drawable? = null
    private var hideLastItemDivider = false
    private var itemClickListener: (() -> Unit)? = null
    private var singleSelectTitles: List<String>? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Reads the XML attributes before building the divider decoration, because the decoration
     * depends on hideLastItemDivider; reading them afterwards would leave that flag ignored.
     */
    private fun init(context: Context, attrs: AttributeSet? = null) {
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.FilterView, 0, 0)
            checkmarkDrawable = a.getDrawable(R.styleable.FilterView_checkmarkDrawable)
            hideLastItemDivider =
                a.getBoolean(R.styleable.FilterView_hideLastItemDivider, false)
            a.recycle()
        }

        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context)
        // Orientation 1 is vertical
        val dividerItemDecoration =
            DividerItemDecoration(context, 1)
        if (hideLastItemDivider) {
            dividerItemDecoration.hideLastItemDivider()
        }
        dividerItemDecoration.setDivider(context, R.drawable.divider_thin_dark_horizontal)

        addItemDecoration(dividerItemDecoration)
    }

    /**
     * Each call rebuilds the models and installs a fresh adapter, so check states from earlier
     * clicks are replaced by selectedOptions.
     */
    fun configureItems(title: String, selectOptions: List<Any>, selectedOptions: List<Any>) {
        itemArray = buildItemList(title, selectOptions, selectedOptions)
        adapter = FilterListAdapter(itemArray)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Every option shares one sectionRange, which is the span of positions its section covers in
     * the returned list. For example, title "Sort" with options [A, B, C] puts the header at 0,
     * gives sectionRangeEnd 4 and makes the range 1..3; a blank title gives 0..2. An option starts
     * checked when selectedOptions contains an equal value, and its name comes from toString().
     */
    fun buildItemList(
        title: String,
        selectOptions: List<Any>,
        selectedOptions: List<Any>
    ): List<FilterPreference.FilterListItem> {
        val itemList = mutableListOf<FilterPreference.FilterListItem>()
        val sectionRangeEnd = if (!title.isNullOrBlank()) {
            itemList.add(FilterPreference.FilterPreferenceHeader(title))
            selectOptions.size + 1
        } else {
            selectOptions.size
        }
        // itemList.size is 1 after a header and 0 without one, so the range always starts just
        // past the header.
        val sectionRange = IntRange(itemList.size, sectionRangeEnd - 1)
        selectOptions.forEach {
            val listItem = FilterPreference.FilterPreferenceItem(
                it.toString(),
                title,
                false,
                sectionRange
            )
            if (selectedOptions.contains(it)) {
                listItem.checked = true
            }
            itemList.add(listItem)
        }

        return itemList
    }

    @Suppress("unused")
    fun getSavedPreferences(): List<FilterPreference.FilterListItem> {
        val savedPreferences = mutableListOf<FilterPreference.FilterListItem>()
        itemArray.forEach {
            if (it is FilterPreference.FilterPreferenceItem && it.checked) {
                savedPreferences.add(it)
            }
        }
        return savedPreferences
    }

    /**
     * Returns the position of the first checked option counted among options only, with headers
     * skipped, or -1 when none is checked; for a header plus [A, B, C] with B checked it returns
     * 1, not 2.
     */
    @Suppress("unused")
    fun getSavedPreferenceIndex(): Int {
        val filterOptions = mutableListOf<FilterPreference.FilterListItem>()
        itemArray.forEach {
            if (it is FilterPreference.FilterPreferenceItem) {
                filterOptions.add(it)
            }
        }

        filterOptions.forEachIndexed { index, filterListItem ->
            if (filterListItem is FilterPreference.FilterPreferenceItem && filterListItem.checked) {
                return index
            }
        }

        return -1
    }

    /**
     * Sections whose title is in this list behave as single choice in onItemSelected. The match is
     * made on each item's category, which buildItemList fills with the section title.
     */
    fun disableMultiSelectForTitles(sectionTitles: List<String>) {
        singleSelectTitles = sectionTitles
    }

    fun setItemClickCallback(callback: (() -> Unit)) {
        itemClickListener = callback
    }

    /**
     * Holds the same model objects as itemArray, so checked changes made here show up in
     * getSavedPreferences.
     */
    inner class FilterListAdapter(private val array: List<FilterPreference.FilterListItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnItemSelectedListener {
        private val itemType = 1
        private val headerType = 0

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == headerType) {
                val v = LayoutInflater
                    .from(viewGroup.context)
                    .inflate(R.layout.filter_section_header, viewGroup, false)
                HeaderViewHolder(v)
            } else {
                val v = LayoutInflater
                    .from(viewGroup.context)
                    .inflate(R.layout.filter_section_item, viewGroup, false)
                ItemViewHolder(v, this)
            }
        }

        override fun getItemCount(): Int = array.size

        override fun getItemViewType(position: Int): Int {
            return if (array[position] is FilterPreference.FilterPreferenceHeader) {
                headerType
            } else {
                itemType
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == headerType) {
                val header = array[position] as? FilterPreference.FilterPreferenceHeader
                (viewHolder as? HeaderViewHolder)?.header?.text = header?.name
            } else if (getItemViewType(position) == itemType) {
                val item = array[position] as? FilterPreference.FilterPreferenceItem
                (viewHolder as ItemViewHolder).tvChecked.tag = item
                item?.let { itemNotNull ->
                    viewHolder.tvChecked.text = itemNotNull.name
                    val checkedTextView = viewHolder.tvChecked

                    // Both branches reset the drawable and the checked state, because a recycled
                    // holder still carries the previous row's look.
                    if (itemNotNull.checked) {
                        checkedTextView.setCheckMarkDrawable(checkmarkDrawable)
                        checkedTextView.checkMarkTintList = ResourcesCompat.getColorStateList(
                            checkedTextView.context.resources,
                            R.color.uiPrimary,
                            checkedTextView.context.theme
                        )
                        checkedTextView.isChecked = true
                    } else {
                        checkedTextView.setCheckMarkDrawable(null)
                        checkedTextView.isChecked = false
                    }
                } ?: run {
                    viewHolder.tvChecked.text = null
                    viewHolder.tvChecked.setCheckMarkDrawable(null)
                    viewHolder.tvChecked.isChecked = false
                }
            }
        }

        /**
         * Slices array by the item's sectionRange, so that range must index this same list. It
         * finds the clicked item and the section's first checked item, and these decide which of
         * the three cases below runs.
         */
        override fun onItemSelected(item: FilterPreference.FilterPreferenceItem) {
            this.apply {
                val sectionData =
                    array.slice(item.sectionRange)
                        .filter { it == item }
                        .map { it as? FilterPreference.FilterPreferenceItem }
                val itemSelected = sectionData.first()
                // This is the earliest checked option within this section.
                val firstSelection =
                    array.slice(item.sectionRange)
                        .firstOrNull { (it as? FilterPreference.FilterPreferenceItem)?.checked == true }
                when {
                    // If re clicking the same selection in a select only section then return
                    // without updating UI or data
                    itemSelected != null && itemSelected == firstSelection &&
                        singleSelectTitles?.contains(itemSelected.category) == true -> {
                        // The callback still runs before the early return, so callers hear about
                        // every click, including ones that change nothing.
                        itemClickListener?.invoke()
                        return
                    }
                    // For select only sections mark all the items as de-selected apart from the
                    // selected item
                    singleSelectTitles?.contains(itemSelected?.category) == true -> {
                        // For example, in a single-choice section with B checked, tapping C sets C
                        // to true and B to false.
                        itemSelected!!.sectionRange.forEach { index ->
                            val filterItem = array[index] as FilterPreference.FilterPreferenceItem
                            if (filterItem == item) {
                                filterItem.checked = !filterItem.checked
                            } else {
                                filterItem.checked = false
                            }
                        }
                        notifyDataSetChanged()
                    }
                    else -> {
                        // Multi-select toggle: only the clicked item flips, and the other items in
                        // the section keep their state.
                        item.checked = !item.checked
                        notifyDataSetChanged()
                    }
                }

                // Runs after the data has changed, so the callback sees the updated checked flags
                // through getSavedPreferences.
                itemClickListener?.invoke()
            }
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: FilterPreference.FilterPreferenceItem)
    }

    class ItemViewHolder(v: View, listener: OnItemSelectedListener) : RecyclerView.ViewHolder(v) {
        val tvChecked: CheckedTextView = v.findViewById(R.id.tvChecked)
        val selectionListener = listener

        init {
            tvChecked.setOnClickListener {
                // Depends on onBindViewHolder having set the tag to this row's item model before
                // the row can be clicked.
                selectionListener.onItemSelected(tvChecked.tag as FilterPreference.FilterPreferenceItem)
            }
        }
    }

    class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val header: TextView = v.findViewById(R.id.header)
    }
}
