package com.brivador.android.modules.navigation

/**
 * Callback that receives an item position.
 */
interface BottomsheetItemCallback {
    /**
     * Position of item in the list
     */
    fun position(position: Int)
}
