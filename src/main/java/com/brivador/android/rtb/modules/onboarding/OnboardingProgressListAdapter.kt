/*
 * Shows onboarding progress items in a RecyclerView, one inflated row per item, and reports the
 * tapped row's position to the constructor callback. Each row's view holder fills a QBTListItem
 * with the item's title and subtitle strings and its icon tinted with the theme accent colour, and
 * registers itself as that row's click listener.
 */
package com.brivador.android.rtb.modules.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.QBTListItem
import com.brivador.android.utils.helpers.UIHelperKt

class OnboardingProgressListAdapter(
    private val updateListener: (Int) -> Unit
) : RecyclerView.Adapter<OnboardingProgressListAdapter.ListItemViewHolder>() {

    /**
     * Setting the array redraws every row; null gives an empty list, since getItemCount then
     * returns 0.
     */
    var listItems: Array<OnboardingProgressItem>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.overview_progress_item, parent, false)
        return ListItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        listItems?.get(position)?.let {
            holder.setData(it)
        }
    }

    inner class ListItemViewHolder(
        val view: View
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private val listItem = view.findViewById<QBTListItem>(R.id.overview_list_item)

        fun setData(data: OnboardingProgressItem) {
            val context = BrivaDorMobile.getContext()

            // Strings and the drawable come from the application context, while the tint colour is
            // read from the row view's context so the theme attribute resolves against it.
            listItem.text = context.resources.getString(data.title)
            listItem.secondary = context.resources.getString(data.subtitle)

            listItem.beforeIcon = ContextCompat.getDrawable(context, data.icon)?.apply {
                setTint(UIHelperKt.resolveColorFor(com.qualtrics.R.attr.colorAccent, view.context))
            }

            listItem.setOnClickListener(this)
        }

        override fun onClick(clickedView: View?) {
            // adapterPosition is read at tap time, so the callback gets the row's current position
            // rather than one captured during binding.
            updateListener.invoke(adapterPosition)
        }
    }
}
