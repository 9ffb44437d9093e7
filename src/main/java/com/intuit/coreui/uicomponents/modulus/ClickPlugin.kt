package com.intuit.coreui.uicomponents.modulus

import android.view.View
import com.intuit.modulus.item.ModuleItem
import com.intuit.modulus.plugin.Plugin

/**
 * Plugin to add click behavior to Modules
 */
interface ClickPlugin : Plugin {
    /**
     * Receives the clicked item view and the module item at that view holder's adapter position.
     */
    fun onClick(view: View, moduleItem: ModuleItem)
}
