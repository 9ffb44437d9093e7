/*
 * Holds one balance item's integer id, title and amount, kept as text.
 */
package com.intuit.qbdsandroid.compose

/**
 * Open, so other classes may extend it.
 */
open class BalanceItemData(
    val id: Int,
    val title: String,
    val amount: String
)
