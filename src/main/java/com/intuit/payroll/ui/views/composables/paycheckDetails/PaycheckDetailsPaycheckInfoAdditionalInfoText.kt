/*
 * Draws the additional-info string as centered, full-width secondary text, placed 16 dp below
 * whatever comes before it.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.QBDSBody03Medium
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with

@Composable
internal fun PaycheckDetailsPaycheckInfoAdditionalInfoText() {
  // Padding comes before fillMaxWidth, so the top gap sits outside the text's width box. Filling
  // the width lets TextAlign.Center center the text across the whole parent rather than within its
  // own wrapped width.
  Text(
      text = stringResource(id = R.string.paycheck_details_additional_info_text),
      modifier = Modifier .padding(top = 16.0.dp) .fillMaxWidth(),
      style = QBDSBody03Medium.with(QbdsColor.textSecondary),
      textAlign = TextAlign.Center,
  )
}
