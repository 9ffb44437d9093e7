/*
 * Lists the two directions in which a paycheck sort can run.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.model

enum class PaycheckSortOrderType {
    Ascending,
    Descending
}
