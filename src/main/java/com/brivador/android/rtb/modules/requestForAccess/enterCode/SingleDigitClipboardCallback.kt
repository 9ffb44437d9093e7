/*
 * Lets a digit view supply text for copying and receive pasted text.
 */
package com.brivador.android.rtb.modules.requestForAccess.enterCode

interface SingleDigitClipboardCallback {
    fun onCopy(): String?
    fun onPaste(text: String)
}
