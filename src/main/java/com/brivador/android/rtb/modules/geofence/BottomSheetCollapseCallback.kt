/*
 * Keeps a bottom sheet locked in the collapsed state: any reported state other than
 * STATE_COLLAPSED is immediately set back to collapsed, and slide events are ignored.
 */
package com.brivador.android.rtb.modules.geofence

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED

class BottomSheetCollapseCallback(
    private val bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
) : BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Skipping STATE_COLLAPSED stops the state change made here from setting the state again.
        if (newState != STATE_COLLAPSED) {
            bottomSheetBehavior.state = STATE_COLLAPSED
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) { }
}
