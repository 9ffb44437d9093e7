/*
 * Renders the paycheck at the given index as a PaycheckRow, wrapping the callback in PaycheckClick
 * so a tap passes back that paycheck.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckListItem

@Composable
internal fun PaycheckListItemContent(
  scope: LazyItemScope,
  index: Int,
  items: List<PaycheckListItem>,
  onPaycheckClick: (PaycheckListItem) -> Unit
) {
  // The index must lie within items, or this lookup throws.
  val paycheck = items[index]
  PaycheckRow(
    paycheck,
    PaycheckClick(onPaycheckClick, paycheck)
  )
}
