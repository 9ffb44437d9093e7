package com.brivador.android.rtb.components.ipd

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.setSafeOnClickListener

/**
 * Selection is tracked by position, with the view holder currently showing it kept for toggling,
 * so only one item is highlighted at a time.
 */
class IPDAdapter (val context: Context, private val ipdItems: List<IPDItem>)  :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectedViewHolder: IPDItemViewHolder? = null

    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ipd_list_item, parent, false)
        return IPDItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ipdItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is IPDItemViewHolder && position < ipdItems.size) {
            // The first position bound becomes the selected one, so the first item shown starts
            // highlighted.
            if (selectedPosition == RecyclerView.NO_POSITION) selectedPosition = position
            if (position == selectedPosition) selectedViewHolder = holder
            else if (selectedViewHolder === holder) selectedViewHolder = null
            holder.set(ipdItems[position], position == selectedPosition)
            holder.view.setSafeOnClickListener {
                // Clicking the selected item does nothing; otherwise toggleVisibility runs on the
                // old holder, then on the new one.
                if (!holder.isSelected) {
                    selectedViewHolder?.toggleVisibility()
                    selectedViewHolder = holder
                    selectedPosition = holder.adapterPosition
                    selectedViewHolder?.toggleVisibility()
                }
            }
        }
    }
}
