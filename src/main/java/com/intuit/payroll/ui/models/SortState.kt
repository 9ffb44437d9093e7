package com.intuit.payroll.ui.models

/**
 * Enum for sort state of the list
 */
enum class SortState {
    DEFAULT, ASCENDING, DESCENDING;

    /**
     * Cycles DEFAULT, DESCENDING, ASCENDING; three toggles return to the starting state.
     */
    fun toggle(): SortState {
        return when (this) {
            DEFAULT -> DESCENDING
            DESCENDING -> ASCENDING
            ASCENDING -> DEFAULT
        }
    }
}
