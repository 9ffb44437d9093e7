/*
 * Lists the three assignment outcomes the code distinguishes: CONTROL, TREATMENT and NONE.
 */
package com.brivador.android.modules.abTest

enum class IXPAssignmentType {
    CONTROL,
    TREATMENT,
    NONE
}
