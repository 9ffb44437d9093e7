/*
 * Models one payroll setting exchanged as JSON, with Moshi's @Json mapping server field names onto
 * properties. The last end day and the payroll type are kept in private raw fields and exposed
 * through accessors that translate them.
 */
package com.brivador.android.rtb.modules.settings.payroll

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class PayrollSetting(
    val id: String,
    val type: String,
    @Json(name = "type_id") val typeId: Int,
    @Json(name = "week_start") var weekStart: Int,
    @Json(name = "payroll_month_end_day") var monthEndDay: Int? = null,
    @Json(name = "payroll_end_date") var endDate: String? = null,
    @IsoDate @Json(name = "last_modified") val lastModified: Date
) {
    @Json(name = "payroll_last_end_day")
    private var _lastEndDay: Int? = null

    @Json(name = "payroll_first_end_day")
    var firstEndDay: Int? = null

    /**
     * Raw type name; it starts empty and holds the enum's name after each set.
     */
    private var _payrollType = ""

    @Json(name = "payroll_type")
    var payrollType: PayrollSettingsType
        get() {
            return PayrollSettingsType.fromString(_payrollType)
        }
        set(value) {
            _payrollType = value.name
        }

    // A last end day of 0 is stored as 60 and read back as 0
    fun getLastEndDay() : Int? {
        // Example: a stored 60 returns 0, a stored 15 returns 15, and null stays null.
        return when (_lastEndDay) {
            60 -> 0
            else -> _lastEndDay
        }
    }

    fun setLastEndDay(value: Int?) {
        // Null stays null, and any value other than 0 is stored unchanged.
        _lastEndDay = if (value == 0) 60 else value
    }

    // Only non-custom settings of the default type with type id 0 are displayable
    fun isDisplayable(): Boolean {
        return typeId == 0 && type == "default" && payrollType != PayrollSettingsType.custom
    }
}
