/*
 * Holds a callout card's message, its optional title and its FTUCalloutTypes kind.
 */
package com.brivador.android.rtb.modules.tours

data class FirstTimeUseCalloutCardOptions(
    val title: String?,
    val message: String,
    val calloutType: FTUCalloutTypes,
)
