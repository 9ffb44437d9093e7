package com.intuit.spc.authorization.mfa.data

import android.content.Context

/**
 * Passkey [ConfirmationType]
 *
 * This implements ConfirmationType directly, as it does not permit the user to clarify their selection
 */
internal object PasskeyConfirmationType : ConfirmationType() {
    /**
     * A fixed literal rather than a string resource, so context is unused and the text is the same
     * in every locale.
     */
    override fun getDisplayLabel(context: Context): String = "Use passkey"

    override fun getDisplayValue(context: Context?): String? = null
}
