package com.intuit.qbdsandroid.compose

/**
 * Click handler for the button in QbdsTopAppBarActions; pressing it does nothing.
 */
internal object QbdsTopAppBarActionClick : () -> Unit {
    override fun invoke() = Unit
}
