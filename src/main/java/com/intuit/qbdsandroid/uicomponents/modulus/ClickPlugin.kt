/*
 * Declares a callback that receives the clicked view and its module item.
 */
package com.intuit.qbdsandroid.uicomponents.modulus

import android.view.View
import com.intuit.modulus.item.ModuleItem
import com.intuit.modulus.plugin.Plugin

interface ClickPlugin : Plugin {
    fun onClick(view: View, moduleItem: ModuleItem)
}
