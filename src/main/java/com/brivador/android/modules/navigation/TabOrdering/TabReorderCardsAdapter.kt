/*
 * Backs the drag-to-reorder list of tab cards with a mutable list of card models that it edits in
 * place as the user drags. Each row shows a label and icon. Rows for tabs that TabConfiguration
 * says not to display are collapsed to nothing but stay in the list. A touch-down on a row's
 * handle asks the listener to start a drag. When ItemDragHelper reports a move, the adapter
 * reorders the list, notifies the RecyclerView and tells the listener so it can refresh its
 * preview.
 */
package com.brivador.android.modules.navigation.TabOrdering

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.overview.ItemDragHelper

class TabReorderCardsAdapter(var cardModels : MutableList<TabReorderCardModel>, private val startDragListenerDelegate: OnStartDragListener)
                                : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemDragHelper.ItemDragHelperListener{

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.tab_reorder_cards_list_item, parent, false)

        return TabReorderCardsViewHolder(listItem)
    }

    override fun getItemCount(): Int {
        return cardModels.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as TabReorderCardsViewHolder

        viewHolder.setData(cardModels[position])
        // Rows are recycled, so both branches must set visibility and layout params, or a reused
        // row would keep the previous tab's hidden or shown state.
        if(TabConfiguration.shouldDisplayTab(cardModels[position].tab)){
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        else{
            holder.itemView.visibility = View.GONE
            // GONE alone is not enough here; the 0x0 params make the hidden row take no space in
            // the list.
            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        }

        // A new listener is set on every bind and replaces the old one. It returns false, so the
        // touch is not consumed and the handle still gets the event after the drag starts.
        viewHolder.cardHandle.setOnTouchListener(View.OnTouchListener { _, event ->
            if (event != null){
                if (event.action == MotionEvent.ACTION_DOWN){
                    startDragListenerDelegate.onStartDrag(viewHolder)
                }
            }

            false
        })
    }

    inner class TabReorderCardsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardLabel: AppCompatTextView = itemView.findViewById(R.id.tabReorderCardsCardLabel)
        private val cardIcon: AppCompatImageView = itemView.findViewById(R.id.tabReorderCardIcon)
        val cardHandle: AppCompatImageView = itemView.findViewById(R.id.tabReorderCardDragView)

        fun setData(cardModel: TabReorderCardModel) {
            cardLabel.text = cardModel.cardLabel
            cardIcon.setImageDrawable(cardModel.cardIcon)
        }
    }

    override fun onItemMove(oldPos: Int, newPos: Int) {
        // Removing and then inserting moves one item and shifts the ones between. For example,
        // [A,B,C] moved from 0 to 2 gives [B,C] and then [B,C,A], which is what notifyItemMoved(0,
        // 2) describes.
        val tempValue = cardModels[oldPos]
        cardModels.removeAt(oldPos)
        cardModels.add(newPos, tempValue)

        notifyItemMoved(oldPos, newPos)
        startDragListenerDelegate.onItemMove()
    }

    fun getCardOrder():List<String> {
        val orderList = mutableListOf<String>()

        // The list is not filtered, so hidden tabs are included in their current positions.
        cardModels.forEach { cardModel -> orderList.add(cardModel.tab.toString()) }

        return orderList.toList()
    }
}
