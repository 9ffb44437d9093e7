/*
 * Declares database access for break rules in the break_rules table, on top of the API-mapped DAO
 * base.
 */
package com.brivador.android.rtb.modules.breaks

import com.brivador.android.rtb.modules.database.ApiMappedDao

interface BreakRuleDao : ApiMappedDao<DbBreakRule> {

    override val tableName: String
        get() = "break_rules"

    /**
     * Returns null when no rule exists for that jobcode.
     */
    fun getBreakRuleByJobcodeId(localJobcodeId: Int): DbBreakRule?

    fun getAllActiveBreakRules(): List<DbBreakRule>

}
