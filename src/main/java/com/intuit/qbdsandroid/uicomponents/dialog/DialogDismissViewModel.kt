/*
 * Holds one attached view and, when the ViewModel is cleared, asks it to dismiss before dropping
 * the reference.
 */
package com.intuit.qbdsandroid.uicomponents.dialog

import androidx.lifecycle.ViewModel

class DialogDismissViewModel: ViewModel() {

    var attachedView: DialogDismissFragment? = null
    fun attach( view: DialogDismissFragment) {
        attachedView = view
    }

    override fun onCleared() {
        attachedView?.sendDismissAction()
        attachedView = null
        super.onCleared()
    }
}
