package com.intuit.identity.fido

/**
 * FIDO authenticator callbacks to receive notification on the prompt state.
 */
interface FidoPromptCallbacks {
    /**
     * The prompt was shown.
     */
    fun onPromptShown()

    /**
     * The prompt was dismissed.
     */
    fun onPromptDismissed()
}
