/*
 * Describes the body of a jobcode update request. Moshi's @Json annotations map fields to their
 * snake_case keys, and fromJobcode fills one from a BrivaDorJobcode plus the parent id passed in.
 * Every field except the id defaults to null.
 */
package com.brivador.android.rtb.modules.jobcode

import com.squareup.moshi.Json
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import java.math.BigDecimal

/**
 * Request object for Jobcode Update.
 *
 */
data class JobcodeUpdateRequestItem(
        @Json(name = "id")
        val brivadorId: Long,
        @Json(name = "parent_id")
        val parentId: Long? = null,
        val name: String? = null,
        @Json(name = "short_code")
        val shortCode: String? = null,
        val billable: Boolean? = null,
        @Json(name = "billable_rate")
        val billableRate: BigDecimal? = null,
        @Json(name = "assigned_to_all")
        val assignedToAll: Boolean? = null,
        val active: Boolean? = null,
        @Json(name = "connect_with_quickbooks")
        val connectWithQuickbooks: Boolean? = null
) {
    companion object {
        fun fromJobcode(jobcode: BrivaDorJobcode, parentBrivaDorId: Long): JobcodeUpdateRequestItem {
            // Arguments go in constructor order. The rate is converted with the BigDecimal
            // constructor. The QuickBooks flag is copied only when PayrollService reports two-way
            // sync enabled; otherwise it stays null.
            return JobcodeUpdateRequestItem(
                jobcode.brivadorId.toLong(),
                parentBrivaDorId,
                jobcode.name,
                jobcode.shortCode,
                jobcode.isBillable,
                BigDecimal(jobcode.billableRate),
                jobcode.isAssignedToAll,
                jobcode.active,
                if (PayrollService.isTwoWaySyncEnabled()) jobcode.sharedWithQb else null
            )
        }
    }
}
