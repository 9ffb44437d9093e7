/*
 * Shows the card models as a vertical list in which each row has an on/off switch and can be
 * dragged to a new place. Switch changes and drag moves both write to the shared cardModels list
 * and then save the whole order at once. Pressing a row only starts a drag once setTouchHelper has
 * been called. The list's position order is the saved display order.
 */
package com.brivador.android.modules.overview

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.settings.PreferenceService

class OverviewReorderCardsAdapter(
        private var cardModels: ArrayList<OverviewReorderCardModel>): RecyclerView.Adapter<OverviewReorderCardsAdapter.OverviewReorderCardsViewHolder>(), ItemDragHelper.ItemDragHelperListener {

    /**
     * Stays null until setTouchHelper is called, and touch-down starts no drag while it is null.
     */
    private var touchHelper: ItemTouchHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverviewReorderCardsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.overview_reorder_cards_list_item, parent, false)
        return OverviewReorderCardsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cardModels.size
    }

    //Called by RecyclerView on bind view
    override fun onBindViewHolder(holder: OverviewReorderCardsViewHolder, position: Int) {
        holder.setData(cardModels[position], position)
        // Hidden cards stay in the list and in the saved order but shrink to zero size. Both
        // branches reset the layout params because view holders are reused for other positions.
        if (OverviewReorderCardModel.shouldShowCard(cardModels[position].cardLabel)) {
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            holder.itemView.visibility = View.GONE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        }
    }

    inner class OverviewReorderCardsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cardLayout: ConstraintLayout = itemView.findViewById(R.id.overviewReorderCardsCardLayout)
        private val cardLabel: AppCompatTextView = itemView.findViewById(R.id.overviewReorderCardsCardLabel)
        private val cardOnOffSwitch: SwitchCompat = itemView.findViewById(R.id.overviewReorderCardOnOffSwitch)

        fun setData(cardModel: OverviewReorderCardModel, position: Int) {
            cardLabel.text = cardModel.cardName

            // The listener is cleared first because a reused holder still carries the previous
            // row's listener, and setting isChecked would then write that row's card and save.
            cardOnOffSwitch.setOnCheckedChangeListener(null)
            cardOnOffSwitch.isChecked = cardModel.isEnabled

            //Set all of the onClick Listeners etc for each row
            bindListeners(cardModels[position].cardLabel)
        }

        /**
         * The listener finds the card by its label, not by position, because a drag can move the
         * card after binding. Only the first model with a matching label is updated.
         */
        private fun bindListeners(cardLabel: String) {
            //Create onCheckedChange listener for the on/off switch
            cardOnOffSwitch.setOnCheckedChangeListener { _, isChecked ->
                for (i in 0 until cardModels.size) {
                    if (cardModels[i].cardLabel == cardLabel) {
                        cardModels[i].isEnabled = isChecked
                        break
                    }
                }
                saveCardOrderPreference()
            }

            //Allow items to be dragged and moved.
            cardLayout.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    touchHelper?.startDrag(this)
                }
                // Returning false leaves the touch unconsumed, so normal handling of the event
                // still runs.
                false
            }
        }
    }

    /**
     * Moving from 0 to 2 in [A,B,C] removes A to give [B,C], then inserts it at 2 to give [B,C,A].
     * Each single move is saved straight away.
     */
    override fun onItemMove(oldPosition: Int, newPosition: Int) {
        val model = cardModels[oldPosition]
        cardModels.removeAt(oldPosition)
        cardModels.add(newPosition, model)
        notifyItemMoved(oldPosition, newPosition)
        saveCardOrderPreference()
    }

    private fun saveCardOrderPreference() {
        // The stored value is every model's toString in current list order, joined by commas.
        val newOrder = cardModels.map { it.toString() }.toMutableList()
        val prefValue = newOrder.joinToString(",")
        PreferenceService.set("TSMPrefKeyOverviewScreenDisplayOrder", prefValue)
    }

    fun setTouchHelper(touchHelper: ItemTouchHelper) {
        this.touchHelper = touchHelper
    }

}
