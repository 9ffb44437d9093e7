/*
 * Shows each feature gate setting as a row with a switch and writes every switch change straight
 * through SettingService. Assigning featureGates redraws all rows, while savedValues, kept for the
 * adapter's whole life, remembers toggles so a rebound row shows the latest choice rather than the
 * list's older value.
 */
package com.brivador.android.modules.devMode.tools.featureGate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.QBTListItem
import com.brivador.android.rtb.modules.settings.DbSetting
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.TLog

class FeatureGateAdapter : RecyclerView.Adapter<FeatureGateAdapter.DevFeatureGateViewHolder>() {
    /**
     * Keyed by userId/category/name; entries are never removed, even when featureGates is
     * replaced.
     */
    private val savedValues = mutableMapOf<String, String>()
    var featureGates: List<DbSetting> = emptyList()
        set(value) {
            field = value
            // Every row is redrawn because the new list is not compared with the old one.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevFeatureGateViewHolder {
        return DevFeatureGateViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_dev_feature_gate, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return featureGates.size
    }

    override fun onBindViewHolder(holder: DevFeatureGateViewHolder, position: Int) {
        val featureGate = featureGates[position]

        holder.set(featureGate)
    }

    /**
     * Using the position as the view type means a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int = position

    inner class DevFeatureGateViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val listItem: QBTListItem = view.findViewById(R.id.item_dev_feature_gate_list_item) as QBTListItem

        fun set(featureGate: DbSetting) {
            listItem.text = featureGate.name
            // Only "1" shows as enabled; any other stored value, including null, shows as off. A
            // value toggled here is kept by key and wins over the gate's older stored value.
            val key = "${featureGate.userId}/${featureGate.category}/${featureGate.name}"
            listItem.switchOnChange = { enabled ->
                TLog.info("${if (enabled) "Enabling" else "Disabling"} feature gate - ${featureGate.name} ")
                // Each toggle is saved at once with the same "1"/"0" encoding read below.
                savedValues[key] = if (enabled) "1" else "0"
                SettingService.set(featureGate.userId, featureGate.category, featureGate.name, if (enabled) "1" else "0")
            }
            // Example: after a gate whose list value is "1" is toggled off, savedValues holds "0"
            // under its key, so the switch stays unchecked on rebind.
            listItem.switchIsChecked = (savedValues[key] ?: featureGate.value) == "1"

            listItem.mSwitch.contentDescription = view.context.getString(R.string.dev_mode_cd_add_feature_gate)
        }
    }
}
