package com.intuit.qbdsandroid.compose

/**
 * Click handler for the button in QbdsTopAppBarBackButtonBarActions; pressing it does nothing.
 */
internal object QbdsTopAppBarBackButtonBarActionClick : () -> Unit {
    override fun invoke() = Unit
}
