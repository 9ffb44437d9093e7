/*
 * Contract for a view that DialogDismissViewModel asks to dismiss itself.
 */
package com.intuit.qbdsandroid.uicomponents.dialog

interface DialogDismissFragment {
    fun sendDismissAction()
}
