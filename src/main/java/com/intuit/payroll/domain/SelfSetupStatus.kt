/*
 * Self-setup states: enabled and done, enabled and pending, or disabled.
 */
package com.intuit.payroll.domain

enum class SelfSetupStatus {
    EESS_ENABLED_COMPLETED,
    EESS_ENABLED_NOT_COMPLETED,
    EESS_NOT_ENABLED,
}
