/*
 * Pairs a title string with the Fragment that one track-time tab holds.
 */
package com.brivador.android.rtb.modules.trackTime

import androidx.fragment.app.Fragment

data class TrackTimeTab(
    val title: String,
    val fragment: Fragment,
)
