/*
 * Tells which part of a balance card was clicked: the card or an item.
 */
package com.intuit.qbdsandroid.compose

public enum class QbdsBalanceCardClickSource {
    MAIN_CARD,
    BALANCE_ITEM
}
