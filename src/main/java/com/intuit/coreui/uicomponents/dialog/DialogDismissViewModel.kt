/*
 * Holds one attached dialog. When this ViewModel is cleared, it asks that dialog to send its
 * dismiss action and then drops the reference.
 */
package com.intuit.coreui.uicomponents.dialog

import androidx.lifecycle.ViewModel

class DialogDismissViewModel: ViewModel() {

    var attachedView: DialogDismissFragment? = null

    override fun onCleared() {
        attachedView?.sendDismissAction()
        attachedView = null
        super.onCleared()
    }

    fun attach(view: DialogDismissFragment) {
        attachedView = view
    }
}
