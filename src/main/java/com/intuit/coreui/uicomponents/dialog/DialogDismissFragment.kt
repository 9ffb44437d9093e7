/*
 * Lets a dialog be asked to send its own dismiss action.
 */
package com.intuit.coreui.uicomponents.dialog

interface DialogDismissFragment {

    fun sendDismissAction()
}
