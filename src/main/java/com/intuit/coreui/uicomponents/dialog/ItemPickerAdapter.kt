/*
 * Shows a list of Item objects as picker rows through data binding and reports the tapped item
 * through a ClickListener. Each view holder records the layout's default text colors, icon tint
 * and icon size when it is created, restores them on every bind, and then applies any overrides a
 * ColorItem carries, so a recycled row never keeps another item's colors. A tap clears isSelected
 * on every item, marks the tapped one, then calls the listener.
 */
package com.intuit.coreui.uicomponents.dialog

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.intuit.coreui.R
import com.intuit.coreui.databinding.ItemItemPickerBinding
import com.intuit.coreui.datamodel.ColorItem
import com.intuit.coreui.datamodel.Item
import com.intuit.coreui.utils.CommonUIUtils
import com.intuit.coreui.utils.visibleIfOrInvisible

internal class ItemPickerAdapter(
        private val itemList: List<Item>,
        private val callback: ClickListener) : RecyclerView.Adapter<ItemPickerAdapter.ItemViewHolder>() {
    interface ClickListener {
        fun onItemClick(item: Item)
    }

    /**
     * The defaults below are read once from the freshly inflated layout, before any item has
     * changed it, and serve as the reset values for every later bind.
     */
    inner class ItemViewHolder(val binding: ItemItemPickerBinding) : RecyclerView.ViewHolder(binding.root) {
        private val defaultPrimaryTextColors: ColorStateList = binding.tvPrimaryText.textColors
        private val defaultSubTextColors: ColorStateList = binding.tvSubText.textColors
        private val defaultIconTint: ColorStateList? = binding.ivIcon.imageTintList
        private val defaultIconWidth: Int = binding.ivIcon.layoutParams.width
        private val defaultIconHeight: Int = binding.ivIcon.layoutParams.height

        fun bind(item: Item) {
            binding.item = item
            // Every item is cleared before the tapped one is marked, so only the tapped item stays
            // selected after the tap.
            binding.clickListener = View.OnClickListener {
                resetSelection()
                item.isSelected = true
                callback.onItemClick(item)
            }
            // Restore the layout's original colors, tint and icon size before applying item values.
            binding.apply {
                tvPrimaryText.setTextColor(defaultPrimaryTextColors)
                tvSubText.setTextColor(defaultSubTextColors)
                ivIcon.imageTintList = defaultIconTint
                val defaultParams = ivIcon.layoutParams
                defaultParams.width = defaultIconWidth
                defaultParams.height = defaultIconHeight
                ivIcon.layoutParams = defaultParams
            }
            if (item is ColorItem){
                binding.apply {
                    item.primaryTextColor?.run { tvPrimaryText.setTextColor(this) }
                    item.subTextColor?.run { tvSubText.setTextColor(this) }
                    // Tint and size are applied only when the item has a drawable. A drawableSize
                    // of 24 goes through CommonUIUtils.dpToPx, and the result sets both width and
                    // height, so the icon stays square.
                    item.imageDrawable?.let {
                            item.drawableColor?.run { ivIcon.imageTintList = ColorStateList.valueOf(this) }
                            item.drawableSize?.run {
                                val size = CommonUIUtils.dpToPx(ivIcon.context, this)
                                val params = ivIcon.layoutParams
                                params.width = size
                                params.height = size
                                ivIcon.layoutParams = params
                            }
                    }
                }
            }
        }

        private fun resetSelection() {
            // Walks the whole backing list, not just the bound rows, so off-screen items are
            // cleared too.
            for (index in 0 until itemList.size) {
                getItem(index).isSelected = false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_item_picker,
                parent,
                false
            )
        )

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(itemList[position])
        // The last row's divider is made invisible rather than gone, so it still takes its space.
        // With 3 items, only position 2 hides it.
        holder.binding.divider.apply { visibleIfOrInvisible(position != itemCount-1)}
    }

    fun getItem(position: Int): Item = itemList[position]

}
