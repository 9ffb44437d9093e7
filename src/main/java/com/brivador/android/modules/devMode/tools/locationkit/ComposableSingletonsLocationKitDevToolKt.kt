/*
 * Supplies bottom sheet content that shows the location kit debug dashboard, backed by a view
 * model built from the app context.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

object ComposableSingletonsLocationKitDevToolKt {
    /**
     * The sheet state argument goes unused; viewModel() reuses any stored instance, so the factory
     * only matters when the view model is first created.
     */
    internal val debugDashboardSheetContent: @Composable (sheetState: ModalBottomSheetState) -> Unit =
        { _ ->
            val factory = LocationKitDebugViewModelFactory(BrivaDorMobile.context)

            val devViewModel: LocationKitDebugViewModel = viewModel(
                factory = factory
            )
            LocationKitDebugDashboardView(devViewModel)
        }
}
