package com.brivador.android.rtb.modules.modifyClockout

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until the sheet is hidden, so call it from a coroutine.
 */
@OptIn(ExperimentalMaterialApi::class)
internal suspend fun hideClockOutBottomSheet(bottomSheetState: ModalBottomSheetState) {
    bottomSheetState.hide()
}

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun hideOptionContentBottomSheet(bottomSheetState: ModalBottomSheetState) {
    bottomSheetState.hide()
}
