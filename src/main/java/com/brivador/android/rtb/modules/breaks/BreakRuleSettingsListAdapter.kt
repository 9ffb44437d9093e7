/*
 * Shows break rules as RecyclerView rows. Each row gets a title and subtitle from the view model's
 * companion formatters, plus a switch for the enabled flag. Flipping a switch writes the new state
 * into the shared item and then passes that item to onItemClicked. Assigning breakRules redraws
 * every row.
 */
package com.brivador.android.rtb.modules.breaks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.QBTListItem

class BreakRuleSettingsListAdapter(private val onItemClicked: (BreakRuleData) -> Unit) : RecyclerView.Adapter<BreakRuleSettingsListAdapter.BreakRuleSettingsItemViewHolder>() {

    var breakRules: List<BreakRuleData> = emptyList()
        set(value) {
            field = value
            // Rebinds every row with no diffing, so each assignment refreshes the whole list.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreakRuleSettingsItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.break_rule_list_item, parent, false)
        return BreakRuleSettingsItemViewHolder(view)
    }

    override fun getItemCount() = breakRules.size

    override fun onBindViewHolder(holder: BreakRuleSettingsItemViewHolder, position: Int) {
        holder.set(breakRules[position])
    }

    inner class BreakRuleSettingsItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val listItem: QBTListItem = view.findViewById(R.id.break_rule_settings_list_item)

        fun set(item: BreakRuleData) {
            // breakRuleTitle is declared nullable, so the elvis supplies an empty string if it
            // returns null.
            listItem.text = BreakRuleSettingsViewModel.breakRuleTitle(item.name, item.duration) ?: ""
            listItem.secondary = BreakRuleSettingsViewModel.breakRuleSubtitle(item.paid, item.manual)
            listItem.switchIsChecked = item.enabled
            // The listener is reassigned on each bind, so a recycled view reports the item it
            // currently shows. The item is changed in place before the callback runs, so the
            // adapter's list keeps the new state whatever the callback does.
            listItem.switchOnChange = {
                item.enabled = it
                onItemClicked(item)
            }
        }
    }
}
