/*
 * Holds one composable lambda that shows InviteCodeBottomSheet with its sheet state starting
 * Expanded and both callbacks left empty.
 */
package com.brivador.android.rtb.modules.landing

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable

object ComposableSingletonsInviteQRCodeComposableKt {
    /**
     * The opt-in is needed because rememberModalBottomSheetState is experimental Material API.
     */
    @OptIn(ExperimentalMaterialApi::class)
    internal val `lambda-1`: @Composable () -> Unit = {
        InviteCodeBottomSheet(
            rememberModalBottomSheetState(ModalBottomSheetValue.Expanded),
            {},
            {}
        )
    }
}
