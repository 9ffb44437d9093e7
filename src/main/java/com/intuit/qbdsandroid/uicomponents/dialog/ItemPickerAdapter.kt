/*
 * Shows a list of Item rows through data binding and reports a tapped row through ClickListener
 * after marking it as the only selected item. Row styling from a ColorItem overrides default
 * colors, tint and icon size that each holder captures when it is created. Every bind restores
 * those defaults first, because recycled holders move between plain and colored items. The divider
 * is hidden on the last row but keeps its space.
 */
package com.intuit.qbdsandroid.uicomponents.dialog

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.ItemPickerItemBinding
import com.intuit.qbdsandroid.datamodel.ColorItem
import com.intuit.qbdsandroid.datamodel.Item
import com.intuit.qbdsandroid.utils.CommonUIUtils
import com.intuit.qbdsandroid.utils.visibleIfOrInvisible

/**
 * This adapter has following functions
 *    1. Map data provider list items to UI binding
 *    2. Listens to any UI action received on the underlying UI
 *    3. Applies text colors, icon tint and icon size for color items
 */
class ItemPickerAdapter(
    private val itemList: List<Item>,
    private val callback: ClickListener
) : RecyclerView.Adapter<ItemPickerAdapter.ItemViewHolder>() {

    interface ClickListener {
        fun onItemClick(item: Item)
    }

    inner class ItemViewHolder(val binding: ItemPickerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * These are captured once from the freshly inflated layout, before any bind changes them,
         * so bind can restore them later.
         */
        private val defaultPrimaryTextColors = binding.tvPrimaryText.textColors
        private val defaultSubTextColors = binding.tvSubText.textColors
        private val defaultIconTint = binding.ivIcon.imageTintList
        private val defaultIconWidth = binding.ivIcon.layoutParams.width
        private val defaultIconHeight = binding.ivIcon.layoutParams.height

        fun bind(item: Item) {
            binding.item = item
            // The listener closes over this bind's item, so a recycled holder reports the item it
            // currently shows.
            binding.clickListener = View.OnClickListener {
                // Clears isSelected on every item in the list, including rows that are not
                // visible, so only the tapped item ends up selected.
                resetSelection()
                item.isSelected = true
                callback.onItemClick(item)
            }

            // Each null field on a ColorItem skips that step and leaves the row's default value in
            // place.
            binding.tvPrimaryText.setTextColor(defaultPrimaryTextColors)
            binding.tvSubText.setTextColor(defaultSubTextColors)
            binding.ivIcon.imageTintList = defaultIconTint
            // Reassigning layoutParams, rather than only mutating them, makes the icon request a
            // new layout.
            val defaultLayoutParams = binding.ivIcon.layoutParams
            defaultLayoutParams.width = defaultIconWidth
            defaultLayoutParams.height = defaultIconHeight
            binding.ivIcon.layoutParams = defaultLayoutParams
            if (item is ColorItem) {
                item.primaryTextColor?.let {
                    binding.tvPrimaryText.setTextColor(it)
                }

                item.subTextColor?.let {
                    binding.tvSubText.setTextColor(it)
                }

                // Tint and size apply only when the item has an imageDrawable; a drawableColor or
                // drawableSize without one is ignored.
                item.imageDrawable?.let {
                    if (item.drawableColor != null) {
                        binding.ivIcon.imageTintList = ColorStateList.valueOf(item.drawableColor!!)
                    }
                    if (item.drawableSize != null) {
                        // The dp size is converted with CommonUIUtils.dpToPx and used for both
                        // width and height, so the icon is square.
                        val iconSize = CommonUIUtils.dpToPx(binding.ivIcon.context, item.drawableSize!!)
                        val layoutParams = binding.ivIcon.layoutParams
                        layoutParams.width = iconSize
                        layoutParams.height = iconSize
                        binding.ivIcon.layoutParams = layoutParams
                    }
                }
            }

        }

        private fun resetSelection() {
            for(i in 0 until itemList.size) {
                getItem(i).isSelected = false
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until itemCount.
     */
    fun getItem(position: Int): Item {
        return itemList[position]
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row view itself.
        val dataBinding = DataBindingUtil.inflate<ItemPickerItemBinding>(
            inflater, R.layout.item_picker_item, parent,
            false
        )
        return ItemViewHolder(dataBinding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(itemList[position])
        // Passes false only for the final row; e.g. with 3 items, positions 0 and 1 pass true and
        // position 2 passes false.
        holder.binding.divider.visibleIfOrInvisible(position != itemCount - 1)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }
}
