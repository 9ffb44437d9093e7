package com.brivador.android.rtb.modules.requestForAccess.enterCode

/**
 * setListeners forwards this to the data binding InverseBindingListener.
 */
interface OnCodeChangedListener {
    // Used for setting up two-way binding, called when the code changes
    fun onCodeChanged()
}
