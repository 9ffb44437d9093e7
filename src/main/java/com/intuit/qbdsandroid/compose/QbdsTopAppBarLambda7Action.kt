package com.intuit.qbdsandroid.compose

/**
 * Click handler for the button in QbdsTopAppBarLambda7; pressing it does nothing.
 */
internal object QbdsTopAppBarLambda7Action : () -> Unit {
    override fun invoke() = Unit
}
