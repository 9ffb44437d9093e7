/*
 * Shows Jetpack Compose content inside an androidx Preference row: each time the row is bound, it
 * finds a ComposeView in the bound layout and fills it with a composable picked by the preference
 * key.
 */
package com.brivador.android.rtb.modules.settings

import android.content.Context
import android.util.AttributeSet
import androidx.compose.ui.platform.ComposeView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.intuit.time.R
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.payrollIntegration.fragments.PayrollSettingsPaycheck

class ComposePreference(
  context: Context,
  attrs: AttributeSet?
) : Preference(context, attrs) {

  override fun onBindViewHolder(view: PreferenceViewHolder) {
    super.onBindViewHolder(view)

    // The cast throws if the layout bound to this preference has no ComposeView with this id, so
    // the preference must be declared with a layout that contains one.
    val composeView = view.findViewById(R.id.composeView) as ComposeView

    composeView.setContent {
      when (this.key) {
        "payroll-settings" -> {
          PayrollSettingsPaycheck()
        }
        else -> {
          // An unknown key is only logged, and the ComposeView stays empty.
          WLog.crit("No ComposeView defined for key ${this.key}")
        }
      }
    }
  }
}
