package com.intuit.workforcecommons.capabilities

/**
 * The types of capabilities.
 */
enum class CapabilityType {
    /**
     * Time tracking
     */
    TIME,

    /**
     * Payroll
     */
    PAYROLL,

    /**
     * Expenses
     */
    EXPENSES
}
