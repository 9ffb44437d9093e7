/*
 * A developer-mode tool, drawn with Compose, that shows one switch for
 * PayrollManager.shouldForceErrorStates. The switch keeps its own Compose state, which starts from
 * the manager's flag. Each toggle updates that state and the manager flag together, then logs the
 * new value.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.intuit.payroll.PayrollManager
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.devMode.DevTool

class PayrollForceErrorsDevTool : DevTool {
  override var useCompose: Boolean = true
  override var isLoggedInTool: Boolean = true
  override var showInList: Boolean = true
  override var isToolForBoth: Boolean = true

  @Composable
  override fun Content() {
    // With no key, remember reads the manager flag only on first composition. If the flag changes
    // elsewhere while this content is shown, the switch keeps its old position until the content
    // is composed again.
    var forceErrorsFlag by remember { mutableStateOf(PayrollManager.shouldForceErrorStates) }
    Column(
      modifier = Modifier.fillMaxWidth(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // The switch goes in the item's right slot. All four paddings are zeroed so the row sits
      // flush with the column edges.
      GenericListItem(
        title = { Text(text = "Force Payroll error states") },
        rightItem = {
          Switch(
            checked = forceErrorsFlag,
            onCheckedChange = {
              forceErrorsFlag = it
              PayrollManager.shouldForceErrorStates = it
              WLog.info("Using Payroll native error forcing: $it")
            },
          )
        },
        startPadding = 0.dp,
        endPadding = 0.dp,
        topPadding = 0.dp,
        bottomPadding = 0.dp,
      )
    }
  }
}
