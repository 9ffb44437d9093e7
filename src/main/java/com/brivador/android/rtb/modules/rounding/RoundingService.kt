/*
 * Reads timesheet rounding settings from SettingService under the "rounding" category: whether the
 * module is installed, whether clock-in and clock-out times round, and each side's direction and
 * duration. isRoundingTimesheets checks installation first, so both flags are ignored unless
 * installed is exactly 1. A null flag counts as false there.
 */
package com.brivador.android.rtb.modules.rounding

import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.toBool

@Suppress("MemberVisibilityCanBePrivate", "unused")
object RoundingService {
    const val settingCategory = "rounding"

    @kotlin.jvm.JvmStatic
    fun isRoundingInstalled() = SettingService.getInt(settingCategory, "installed", 0) == 1

    fun isRoundingTimesheets() = when {
        !isRoundingInstalled() -> false
        getShouldRoundIn() == true -> true
        getShouldRoundOut() == true -> true
        else -> false
    }

    @kotlin.jvm.JvmStatic
    fun getShouldRoundIn() = SettingService.getInt(settingCategory, "round_in").toBool()

    /**
     * Uses defaultValue only when the stored flag converts to null.
     */
    @kotlin.jvm.JvmStatic
    fun getShouldRoundIn(defaultValue: Boolean) = getShouldRoundIn() ?: defaultValue

    @kotlin.jvm.JvmStatic
    fun getRoundInDirection() = RoundingDirection.from(SettingService.get(settingCategory, "round_in_direction", ""))

    @kotlin.jvm.JvmStatic
    fun getRoundInDuration() = SettingService.getDouble(settingCategory, "round_in_min")

    @kotlin.jvm.JvmStatic
    fun getShouldRoundOut() = SettingService.getInt(settingCategory, "round_out").toBool()

    @kotlin.jvm.JvmStatic
    fun getShouldRoundOut(defaultValue: Boolean) = getShouldRoundOut() ?: defaultValue

    @kotlin.jvm.JvmStatic
    fun getRoundOutDirection() = RoundingDirection.from(SettingService.get(settingCategory, "round_out_direction", ""))

    @kotlin.jvm.JvmStatic
    fun getRoundOutDuration() = SettingService.getDouble(settingCategory, "round_out_min")
}
