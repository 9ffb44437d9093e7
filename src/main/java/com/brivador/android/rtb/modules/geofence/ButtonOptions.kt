/*
 * Pairs a button's label, given as a string resource id, with the action it runs when clicked.
 */
package com.brivador.android.rtb.modules.geofence

import androidx.annotation.StringRes

data class ButtonOptions(
    @StringRes val text: Int,
    val onClick: () -> Unit
)
