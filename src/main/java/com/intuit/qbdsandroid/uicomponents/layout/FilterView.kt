/*
 * Shows filter choices as a vertical list in which an optional title row heads one section of
 * checkable option rows. configureItems turns the raw options into header and option entries, each
 * option carrying its category and the index range of its section, and installs a
 * FilterListAdapter over that list. Taps reach the adapter's onItemSelected through
 * ItemViewHolder, which flips checked flags on the shared entries, redraws and then calls the
 * click callback. getSavedPreferences and getSavedPreferenceIndex read those same flags, so
 * configureItems must run before them.
 */
package com.intuit.qbdsandroid.uicomponents.layout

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
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.datamodel.FilterPreference
import com.intuit.qbdsandroid.utils.DividerItemDecoration

class FilterView : RecyclerView {

    /**
     * Read only from XML in init, before the divider decoration is built, so changing it later
     * would not affect the decoration already added.
     */
    private var isLastItemDividerHidden: Boolean = false
    private var itemClickListener: (() -> Unit)? = null
    private var checkmarkDrawable: Drawable? = null
    /**
     * Categories (section titles) whose options behave as single-select; while null, every section
     * is multi-select.
     */
    private var singleSelectTitles: List<String>? = null
    /**
     * Set by configureItems; reading it earlier throws because the lateinit property is still
     * uninitialised.
     */
    private lateinit var itemArray: List<FilterPreference.FilterListItem>

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * When attributes are given, reads the checkmark drawable and divider flag, then sets up a
     * vertical linear layout with a thin divider between rows. The flag must be read first because
     * hideLastItemDivider is applied only while the decoration is built.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val attrValues = context.obtainStyledAttributes(attrs, R.styleable.FilterView, 0, 0)
            checkmarkDrawable = attrValues.getDrawable(R.styleable.FilterView_checkmarkDrawable)
            isLastItemDividerHidden = attrValues.getBoolean(R.styleable.FilterView_hideLastItemDivider, false)
            attrValues.recycle()
        }
        this.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            val dividerItemDecoration =
                DividerItemDecoration(
                    context,
                    LinearLayoutManager.VERTICAL
                )
            if (isLastItemDividerHidden) {
                dividerItemDecoration.hideLastItemDivider()
            }
            dividerItemDecoration.setDivider(context, R.drawable.divider_thin_dark_horizontal)
            addItemDecoration(dividerItemDecoration)
        }
    }

    /**
     * Each call replaces both list and adapter, so checks made by earlier taps are dropped and
     * selectedOptions alone decides the new state.
     */
    fun configureItems(title: String, selectOptions: List<Any>, selectedOptions: List<Any>) {
        itemArray = buildItemList(title, selectOptions, selectedOptions)
        adapter = FilterListAdapter(itemArray)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Adds a header only for a non-blank title, then one entry per option, checked when
     * selectedOptions holds an equal value. All options share one range of their positions: with
     * title "Status" and three options the header sits at 0 and the range is 1..3; with a blank
     * title it is 0..2. Names come from toString(), and an empty selectOptions gives an empty
     * range.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun buildItemList(title: String, selectOptions: List<Any>, selectedOptions: List<Any>): List<FilterPreference.FilterListItem> {
        val itemList: MutableList<FilterPreference.FilterListItem> = mutableListOf()
        val optionsStartIndex: Int
        val optionsEndIndex: Int
        if (title.isNotBlank()) {
            itemList.add(
                FilterPreference.FilterPreferenceHeader(title)
            )
            optionsStartIndex = itemList.size
            optionsEndIndex = itemList.size + selectOptions.size
        } else {
            optionsStartIndex = itemList.size
            optionsEndIndex = itemList.size + selectOptions.size
        }
        // Positions in the list occupied by this section's options (after the optional header)
        val itemIndexRange = (optionsStartIndex..optionsEndIndex - 1)
        selectOptions.forEach {
            val item = FilterPreference.FilterPreferenceItem(it.toString(), title, false, itemIndexRange)
            if (selectedOptions.contains(it)) {
                item.checked = true
            }
            itemList.add(item)
        }
        return itemList
    }

    /**
     * Returns the checked option entries in list order; headers are never included.
     */
    fun getSavedPreferences(): List<FilterPreference.FilterListItem> {
        return itemArray.filter { listItem: FilterPreference.FilterListItem -> listItem is FilterPreference.FilterPreferenceItem && listItem.checked }
    }

    /**
     * The index counts options only, skipping the header, so with options A, B, C under a title
     * and B checked it returns 1; it returns -1 when nothing is checked.
     */
    fun getSavedPreferenceIndex(): Int {
        return itemArray.filterIsInstance<FilterPreference.FilterPreferenceItem>().indexOfFirst { found: FilterPreference.FilterPreferenceItem -> found.checked }
    }

    /**
     * Affects only later taps; options already checked stay checked.
     */
    fun disableMultiSelectForTitles(sectionTitles: List<String>) {
        singleSelectTitles = sectionTitles
    }

    fun setItemClickCallback(callback: () -> Unit) {
        itemClickListener = callback
    }

    /**
     * Holds the same entry objects as itemArray, so checked changes made here are what
     * FilterView's getters later return.
     */
    inner class FilterListAdapter(private val items: List<FilterPreference.FilterListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnItemSelectedListener {

        /**
         * View type codes produced by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        private val itemType = 1
        private val headerType = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == headerType) {
                val headerView = inflater.inflate(R.layout.filter_section_header, parent, false)
                viewHolder = HeaderViewHolder(headerView)
            } else {
                val itemView = inflater.inflate(R.layout.filter_section_item, parent, false)
                viewHolder = ItemViewHolder(itemView, this)
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                headerType -> {
                    val headerItem = items[position] as? FilterPreference.FilterPreferenceHeader
                    val header: HeaderViewHolder? = viewHolder as? HeaderViewHolder
                    header?.header?.text = headerItem?.name
                }
                itemType -> {
                    val dataItem = items[position]
                    val actualDataItem = dataItem as? FilterPreference.FilterPreferenceItem

                    val viewHolderItem: ItemViewHolder = viewHolder as ItemViewHolder

                    // The tag carries the bound entry so the click listener in ItemViewHolder
                    // reports the option currently shown, even after the holder is reused for
                    // another row.
                    viewHolderItem.tvChecked.tag = actualDataItem

                    viewHolderItem.tvChecked.text = actualDataItem?.name
                    // Checked rows show the checkmark tinted with the primary colour; unchecked
                    // rows drop the drawable so no mark is drawn.
                    if (actualDataItem?.checked == true) {
                        viewHolderItem.tvChecked.setCheckMarkDrawable(checkmarkDrawable)
                        viewHolderItem.tvChecked.checkMarkTintList = ResourcesCompat.getColorStateList(viewHolderItem.tvChecked.context.resources, R.color.color_ui_primary, viewHolderItem.tvChecked.context.theme)
                        viewHolderItem.tvChecked.isChecked = true
                    } else {
                        viewHolderItem.tvChecked.setCheckMarkDrawable(null)
                        viewHolderItem.tvChecked.isChecked = false
                    }
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is FilterPreference.FilterPreferenceHeader -> {
                    headerType
                }

                else -> {
                    itemType
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onItemSelected(item: FilterPreference.FilterPreferenceItem) {
            // Looks up the tapped entry within its own section's slice of positions.
            val sectionItems: List<FilterPreference.FilterPreferenceItem?> = items.slice(item.sectionRange).filter { filterItem ->
                item == filterItem
            }.map { filterListItem -> filterListItem as? FilterPreference.FilterPreferenceItem }

            val updatedItem: FilterPreference.FilterPreferenceItem? = sectionItems.first()

            // This is the first checked option within this section. In a single-select section,
            // tapping it changes nothing and only fires the callback.
            val currentlySavedItem: FilterPreference.FilterListItem? = items.slice(item.sectionRange)
                .firstOrNull { (it as? FilterPreference.FilterPreferenceItem)?.checked == true }

            // Tapping the option already checked in a single-select section leaves it checked and
            // only fires the callback.
            if (updatedItem != null && updatedItem == currentlySavedItem &&
                singleSelectTitles?.contains(updatedItem.category) == true) {
                itemClickListener?.invoke()
                return
            }

            // Single-select sections: toggle the tapped item and uncheck every other item in its section
            if (singleSelectTitles?.contains(updatedItem?.category) == true) {
                (updatedItem?.sectionRange as IntRange).forEach { savedItem: Int ->

                    val sectionItem: FilterPreference.FilterPreferenceItem = items[savedItem] as FilterPreference.FilterPreferenceItem

                    // Example: in a single-select section with range 1..3, tapping position 2
                    // flips it while positions 1 and 3 become unchecked.
                    sectionItem.checked = if (sectionItem == item) {
                        !sectionItem.checked
                    } else {
                        false
                    }
                }
                this.notifyDataSetChanged()
            } else {
                // Multi-select sections flip only the tapped entry.
                item.checked = !item.checked
                this.notifyDataSetChanged()
            }
            // Runs after the flags change, so the callback sees the new state through
            // getSavedPreferences.
            itemClickListener?.invoke()
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: TextView
        init {
            header = view.findViewById(R.id.header)
        }
    }

    class ItemViewHolder(view: View, val selectionListener: OnItemSelectedListener) : RecyclerView.ViewHolder(view) {
        val tvChecked: CheckedTextView
        init {
            tvChecked = view.findViewById(R.id.tvChecked)
            // Set once per holder; it reads the tag at tap time, so it follows whichever entry was
            // bound last.
            tvChecked.setOnClickListener {
                selectionListener.onItemSelected(tvChecked.tag as FilterPreference.FilterPreferenceItem)
            }
        }
    }

    /**
     * Implemented by FilterListAdapter; ItemViewHolder reports taps through it.
     */
    fun interface OnItemSelectedListener {
        fun onItemSelected(item: FilterPreference.FilterPreferenceItem)
    }
}
