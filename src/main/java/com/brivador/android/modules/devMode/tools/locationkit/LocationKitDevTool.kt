/*
 * Defines a dev-mode tool that opens the location kit debug screen in a bottom sheet when tapped.
 * Title and subtitle are read from string resources each time they are read, and their setters
 * discard any assignment. Inside the sheet the view model is obtained through
 * LocationKitDebugViewModelFactory, so it comes from the current view-model store owner and is
 * reused across recompositions rather than rebuilt.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.rtb.components.composables.showBottomSheet

class LocationKitDevTool : DevTool {

    override var isToolForBoth: Boolean = false


    /**
     * Resolved through the application context on every get; assigning a value has no effect.
     */
    override var title: String
        get() = (fun (): String {
            return BrivaDorMobile.getContext().getString(R.string.location_kit_dev_tool_title)
        })()
        set(_) {}

    override var subtitle: String
        get() = (fun (): String {
            return BrivaDorMobile.getContext().getString(R.string.location_kit_dev_tool_subtitle)
        })()
        set(_) {}

    override var showArrow: Boolean = true

    override var isLoggedInTool: Boolean = true

    override var dismissedWhenTapped: Boolean = true

    override var showInList: Boolean = true


    /**
     * Requires BrivaDorMobile.activity to be set; if it is null, the !! assertion throws before
     * any sheet is shown.
     */
    override fun onClick() {
        showBottomSheet(
            BrivaDorMobile.activity!!,
            true,
            true,
            composable = { paddingValues ->
                val context = LocalContext.current
                val viewModel = viewModel<LocationKitDebugViewModel>(
                    factory = LocationKitDebugViewModelFactory(context)
                )
                LocationKitDebugScreen(
                    viewModel = viewModel,
                    onBackClick = {}
                )
            }
        )
    }
}
