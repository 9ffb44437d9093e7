/*
 * Reacts to the geofence modal's bottom sheet moving: the clock-in buttons' shadow fades in as the
 * sheet opens, the keyboard is hidden whenever the sheet is not expanded, and reaching the
 * expanded state is tracked as a screen view.
 */
package com.brivador.android.rtb.modules.geofence

import android.app.Activity
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.utils.helpers.UIHelperKt.hideKeyboard

class GeofenceBottomSheetCallback(
    private val modal: GeofenceBottomSheetModal
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // slideOffset runs from 0 when collapsed to 1 when expanded, so the shadow is invisible
        // when collapsed and opaque when fully open.
        modal.binding.geofenceModalClockinButtonsShadow.alpha = slideOffset
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState != BottomSheetBehavior.STATE_EXPANDED) {
            hideKeyboard(modal.layout as Activity)
        } else {
            AnalyticsEngine.shared.trackScreen(
                modal.analyticsContext,
                AnalyticsLabel.GEOFENCEMODAL_DRAWERMAXIMIZED
            )
        }
    }
}
