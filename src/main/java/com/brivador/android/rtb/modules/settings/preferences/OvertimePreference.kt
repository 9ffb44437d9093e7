/*
 * Builds this preference's summary from the comma-separated active_rule_cycle_types setting of
 * payrate_engine. getPayRateSettingsString splits that value, sorts the entries in descending
 * order and maps each one to a label. The labels are then joined with commas.
 */
package com.brivador.android.rtb.modules.settings.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.settings.payRate.RuleType

import java.util.Locale

class OvertimePreference(context: Context, attributeSet: AttributeSet) : Preference(context, attributeSet) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.summary) as TextView).text = getPayRateSettingsString()
    }

    /**
     * The default is the localized none string, which goes to the "None" branch only when it reads
     * exactly "None"; any other text falls to else and gives "Custom".
     */
    private fun getPayRateSettingsString() =
        SettingService.get(
            "payrate_engine",
            "active_rule_cycle_types", BrivaDorMobile.getContext().getString(R.string.settings_pay_rate_none)
        )
            .split(",")
            .sortedDescending().run {
                mutableListOf<String>().apply {
                    this@run.forEach { ruleType ->
                        when (ruleType) {
                            "None", "" -> {
                                // Descending order puts "None" and "" after lowercase entries, so
                                // ["weekly", "None"] ends as "Default".
                                clear()
                                add("Default")
                            }
                            "day_of_week" -> {
                                // Adds the daily rule name unless the list already holds it,
                                // otherwise the double name, and lowercases the chosen name.
                                add(
                                    (if (!contains(RuleType.DAILY.ruleName)) RuleType.DAILY.ruleName
                                    else RuleType.DOUBLE.ruleName).lowercase(Locale.getDefault())
                                )
                            }
                            "weekly" -> {
                                add(RuleType.WEEKLY.ruleName)
                            }
                            else -> {
                                // An unrecognized entry drops all earlier labels and leaves
                                // "Custom", though entries sorted after it still append.
                                clear()
                                add("Custom")
                            }
                        }
                    }
                }.joinToString(", ")
            }
}
