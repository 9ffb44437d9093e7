/*
 * Mutable ApiMappedEntity record for one break rule; id and apiId default to 0, config may be
 * null, while the raw JSON text is always required.
 */
package com.brivador.android.rtb.modules.breaks

import com.brivador.android.rtb.modules.database.ApiMappedEntity
import java.util.Date

data class DbBreakRule(
        override var id: Int = 0,
        override var apiId: Long? = 0,
        var name: String,
        var active: Boolean,
        var localJobcodeId: Int,
        var paid: Boolean,
        var allowManual: Boolean,
        var autoApply: Boolean,
        var config: BreakRuleConfig? = null,
        var rawApiJsonObject: String,
        var mTime: Date,
        var isSynchronized: Boolean
) : ApiMappedEntity {

    companion object {
        /**
         * Table and endpoint constants hold the same string.
         */
        const val TABLE_NAME = "break_rules"
        const val END_POINT_NAME = "break_rules"
    }
}
