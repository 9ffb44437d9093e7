/*
 * Single-method callback that receives the numeric id of a clicked menu item.
 */
package com.intuit.time.ui.timesheet.timeTrackingContainer

fun interface MenuItemClickListener {
    fun menuItemClicked(menuItemId: Int)
}
