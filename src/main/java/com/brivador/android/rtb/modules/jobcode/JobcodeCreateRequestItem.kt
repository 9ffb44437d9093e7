/*
 * Describes one jobcode for a create request, with Moshi @Json names mapping the camelCase
 * properties to snake_case keys. fromJobcode builds an item from a stored BrivaDorJobcode.
 */
package com.brivador.android.rtb.modules.jobcode

import com.squareup.moshi.Json
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import java.math.BigDecimal
import java.util.Locale

data class JobcodeCreateRequestItem(
        @Json(name = "parent_id") val parentId: Long? = null,
        val name: String,
        @Json(name = "short_code") val shortCode: String? = null,
        val type: JobcodeType? = null,
        val billable: Boolean? = null,
        @Json(name = "billable_rate") val billableRate: BigDecimal? = null,
        @Json(name = "assigned_to_all") val assignedToAll: Boolean? = null,
        val active: Boolean? = null,
        @Json(name = "connect_with_quickbooks") val connectWithQuickbooks: Boolean? = null
) {
        companion object {
                /**
                 * A missing parent id becomes 0 rather than null, so every item built here has a
                 * parent id. The type string is upper-cased with Locale.ROOT so the device locale
                 * cannot change it, then valueOf throws IllegalArgumentException if no JobcodeType
                 * constant has that name.
                 */
                fun fromJobcode(jobcode: BrivaDorJobcode, parentBrivaDorId: Long? = null) =
                        JobcodeCreateRequestItem(
                                parentId = parentBrivaDorId ?: 0,
                                name = jobcode.name,
                                shortCode = jobcode.shortCode,
                                type = JobcodeType.valueOf(jobcode.type.uppercase(Locale.ROOT)),
                                billable = jobcode.isBillable,
                                billableRate = jobcode.billableRate.toBigDecimal(),
                                assignedToAll = jobcode.isAssignedToAll,
                                active = jobcode.active,
                                connectWithQuickbooks = if (PayrollService.isTwoWaySyncEnabled() == true) {
                                        // The shared-with-QuickBooks flag is sent only when
                                        // isTwoWaySyncEnabled returns true.
                                        jobcode.sharedWithQb
                                } else {
                                        // Any other result leaves this field null.
                                        null
                                }
                        )
        }
}
