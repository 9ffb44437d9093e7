package com.intuit.workforcecommons

import com.intuit.identity.SecurityCategory

/**
 * Represents the level of security.
 */
enum class AALLevel(val value: SecurityCategory?) {
    LOW(SecurityCategory.Green),
    HIGH(SecurityCategory.Orange),
    /**
     * NONE maps to no security category, so its value is null.
     */
    NONE(null);
}
