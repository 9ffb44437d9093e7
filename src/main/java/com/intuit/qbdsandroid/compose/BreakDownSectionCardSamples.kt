/*
 * Stacks six BreakDownSectionCard variants in a scrollable column, with a full-width QbdsDivider
 * between consecutive cards so their parameter combinations can be compared. The cards differ in
 * which of indicator image, subtext, trailing text, trailing error and trailing button they
 * supply. The last card also sets isValueGreatness and isTrailingIconShow to false.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

@Composable
internal fun BreakDownSectionCardSamples() {
  // verticalScroll is applied before padding, so the 16 dp padding scrolls with the content, and
  // the 4 dp spacing separates every card and divider.
  Column (
    modifier = Modifier
      .verticalScroll(rememberScrollState())
      .padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(4.dp)
  ){
    BreakDownSectionCard(
      title = "Add home office",
      indicatorImageResId = R.drawable.ca_ic_connect_bank_24,
      subtext = "Based on sq ft",
      trailingText ="",
      isTrailingButtonShow = false,
      trailingTextTintColor = QbdsColor.uiPrimary.asColor()
    )
    QbdsDivider(fullWidth = true)
    // Leaves out indicatorImageResId and subtext, so this card takes whatever defaults
    // BreakDownSectionCard declares for them.
    BreakDownSectionCard(
      title = "Add home office",
      trailingText ="",
      trailingTextTintColor = QbdsColor.uiPrimary.asColor(),
      isTrailingButtonShow = false,
    )
    QbdsDivider(fullWidth = true)
    // One of the two cards that pass trailingError; both of them also set isTrailingButtonShow to
    // true.
    BreakDownSectionCard(
      title = "Business Expenses",
      indicatorImageResId = R.drawable.ca_ic_connect_bank_24,
      subtext = "100 Transactions",
      trailingText ="$2000000",
      trailingTextTintColor = QbdsColor.textPrimary.asColor(),
      trailingError = "Review $7,500 in potential Deductions",
      isTrailingButtonShow = true,

      )
    QbdsDivider(fullWidth = true)
    // Passes null for the image explicitly rather than leaving it out.
    BreakDownSectionCard(
      title = "Add home office",
      indicatorImageResId = null,
      subtext = "Based on sq ft",
      trailingText ="$2000",
      trailingTextTintColor = QbdsColor.uiPrimary.asColor(),
      isTrailingButtonShow = false,
    )
    QbdsDivider(fullWidth = true)
    BreakDownSectionCard(
      title = "Business Expenses",
      indicatorImageResId = null,
      subtext = "100 Transactions",
      trailingText ="$2000",
      trailingTextTintColor = QbdsColor.uiPrimary.asColor(),
      trailingError = "Review $7,500 in potential Deductions",
      isTrailingButtonShow = true,
    )
    QbdsDivider(fullWidth = true)
    BreakDownSectionCard(
      title = "Add home office",
      indicatorImageResId = R.drawable.ca_ic_connect_bank_24,
      subtext = "Based on sq ft",
      trailingText ="",
      trailingTextTintColor = QbdsColor.uiPrimary.asColor(),
      isValueGreatness =false,
      isTrailingButtonShow = false,
      isTrailingIconShow = false
    )
  }
}
