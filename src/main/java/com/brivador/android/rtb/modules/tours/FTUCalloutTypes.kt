/*
 * Enumerates the two kinds a callout card's calloutType can take.
 */
package com.brivador.android.rtb.modules.tours

enum class FTUCalloutTypes {
    GOT_IT,
    TOUCHABLE,
}
