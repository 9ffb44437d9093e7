package com.intuit.qbdsandroid.compose

/**
 * Click handler for the button in QbdsTopAppBarLambda5; pressing it does nothing.
 */
internal object QbdsTopAppBarLambda5Action : () -> Unit {
    override fun invoke() = Unit
}
