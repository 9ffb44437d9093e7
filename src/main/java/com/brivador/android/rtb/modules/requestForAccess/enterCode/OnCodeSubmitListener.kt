/*
 * Declares one callback method that receives a code as a String.
 */
package com.brivador.android.rtb.modules.requestForAccess.enterCode

interface OnCodeSubmitListener {
    fun onCodeSubmit(code: String)
}
