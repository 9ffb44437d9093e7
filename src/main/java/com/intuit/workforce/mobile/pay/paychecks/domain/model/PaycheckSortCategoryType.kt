/*
 * Lists the fields that paychecks can be sorted by: date or amount.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.model

enum class PaycheckSortCategoryType {
    Date,
    Amount
}
