/*
 * Shows the names of all active break rules as this preference's summary, joined with commas. When
 * that text is blank, it shows the localized "none" string with its first letter capitalized
 * instead.
 */
package com.brivador.android.rtb.modules.settings.preferences

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.breaks.BreakRuleService

import java.util.Locale

class BreakSettingsPreference(context: Context, attributeSet: AttributeSet) : Preference(context, attributeSet) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val summary = holder.findViewById(android.R.id.summary) as TextView
        // An empty rule list joins to an empty string, so ifBlank swaps in the fallback label.
        val ruleString = BreakRuleService.getAllActiveBreakRules()
                .joinToString { rules -> rules.name }.ifBlank {
                    context.getString(R.string.none)
                            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                }
        // Long rule lists are cut to two lines and end in an ellipsis.
        summary.maxLines = 2
        summary.ellipsize = TextUtils.TruncateAt.END
        summary.text = ruleString
    }
}
