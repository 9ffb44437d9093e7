package com.intuit.workforcecommons.capabilities

/**
 * Step up requirement levels
 */
enum class StepUpRequirement{
    /**
     * Declaration order sets ordinals; reordering changes any ordinal-based comparison.
     */
    NONE,
    OPTIONAL,
    REQUIRED
}
