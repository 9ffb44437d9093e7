package com.brivador.android.utils.extensions

import com.google.android.gms.maps.GoogleMap
import com.brivador.android.utils.helpers.UIHelperKt

/**
 * Set the Google Map theme to match the app's current UI theme
 */
fun GoogleMap.setAppropriateTheme() = this.setMapStyle(UIHelperKt.getMapStyleOptions())
