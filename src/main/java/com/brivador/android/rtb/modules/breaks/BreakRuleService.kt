/*
 * Gives static access to break rules stored in TimeDatabase. Each lookup goes to breakRuleDao by
 * local jobcode id and reads flags from the rule's optional config, so callers always get the
 * stored row as it is at the time of the call.
 */
package com.brivador.android.rtb.modules.breaks

import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.TLog

object BreakRuleService {

    /**
     * Determine if the Breaks module has been installed
     * @return Boolean - whether or not the Breaks module is installed
     */
    fun isBreaksInstalled(): Boolean {
        // The module counts as installed only when the breaks setting equals 1. A missing setting
        // defaults to 0, so it reads as not installed.
        return SettingService.getInt("breaks", "installed", 0) == 1
    }

    @JvmStatic
    fun save(breakRule: DbBreakRule): Long {
        return TimeDatabase.breakRuleDao.save(breakRule)
    }

    fun getAllActiveBreakRules(): List<DbBreakRule> {
        return TimeDatabase.breakRuleDao.getAllActiveBreakRules()
    }

    @JvmStatic
    fun isAutoBreak(localJobcodeId: Int): Boolean {
        // Comparing with true makes a missing rule, config or manual rules yield false.
        return TimeDatabase.breakRuleDao.getBreakRuleByJobcodeId(localJobcodeId)?.config?.manualRules?.autoEndBreak == true
    }

    @JvmStatic
    fun isFullBreakRequired(localJobcodeId: Int): Boolean {
        return TimeDatabase.breakRuleDao.getBreakRuleByJobcodeId(localJobcodeId)?.config?.manualRules?.minRequiredBreak == true
    }

    @JvmStatic
    fun getBreakDurationTimeSeconds(localJobcodeId: Int): Int {
        // When no rule, config or duration is found, an error is logged and 0 is returned.
        return TimeDatabase.breakRuleDao.getBreakRuleByJobcodeId(localJobcodeId)?.config?.breakDuration
            ?: run {
                TLog.error("Unable to find break rule with localJobcodeId $localJobcodeId")
                0
            }
    }

    @JvmStatic
    fun getBreakRuleByLocalJobcodeId(localJobcodeId: Int): BreakRuleDTO? {
        return TimeDatabase.breakRuleDao.getBreakRuleByJobcodeId(localJobcodeId)?.toDTO()
    }

}
