/*
 * Holds one locally stored break rule. Its helpers read optional config flags and return false or
 * zero when the config or its manual rules are missing.
 */
package com.brivador.android.rtb.modules.breaks

data class BreakRuleDTO(
    val localId: Int,
    val apiId: Long?,
    val name: String,
    val active: Boolean,
    val localJobcodeId: Int,
    val paid: Boolean,
    val allowManual: Boolean,
    val autoApply: Boolean,
    val config: BreakRuleConfig?
) {
    fun isBreakRequired(): Boolean {
        return config?.manualRules?.minRequiredBreak ?: false
    }
    fun isAutoBreak(): Boolean {
        return config?.manualRules?.autoEndBreak ?: false
    }
    /**
     * Returns 0 when config is null, so a zero does not tell a missing config apart from a
     * zero-length break.
     */
    fun getBreakDurationTimeInSeconds(): Int {
        return config?.breakDuration ?: 0
    }
}
