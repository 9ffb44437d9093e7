package com.brivador.android.rtb.modules.trackTime

// Callback that ignores its result.
internal object SaveTimeClockFieldsAndClockInCallback : (Boolean) -> Unit {
    /**
     * Empty body: neither true nor false triggers any follow-up.
     */
    override fun invoke(result: Boolean) {
    }
}
