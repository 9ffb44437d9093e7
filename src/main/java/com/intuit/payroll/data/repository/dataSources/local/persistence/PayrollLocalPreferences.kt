/*
 * Stores strings and booleans in the app's default SharedPreferences, fetching them again from the
 * injected context on every call, so an instance holds no state beyond that context. Writes go
 * through apply(), which updates the in-memory values at once and saves them to disk in the
 * background. The companion object holds the key names and a helper that removes every one of
 * them.
 */
package com.intuit.payroll.data.repository.dataSources.local.persistence

import android.content.Context

import androidx.preference.PreferenceManager

import javax.inject.Inject

class PayrollLocalPreferences @Inject constructor(val context: Context) : IPayrollLocalPreferences {

    override fun saveString(key: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }

    /**
     * Returns null when the key is absent.
     */
    override fun getString(key: String): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
    }

    override fun saveBoolean(key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }

    /**
     * Returns false when the key is absent, so a missing flag reads as unset.
     */
    override fun getBoolean(key: String): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false)
    }

    override fun remove(key: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply()
    }

    companion object {
        const val EMPLOYEE_ID_KEY = "payroll_employee_id"
        const val NAMESPACE_ID_KEY = "payroll_namespace_id"
        const val REGION_ID_KEY = "payroll_region_id_key"
        const val DESKTOP_ID_KEY = "payroll_desktop_id_key"
        const val ACTIVE_EMPLOYER_ENABLED = "active_employer_enabled"
        const val SELF_SETUP_COMPLETED = "self_setup_completed"

        /**
         * Builds a fresh instance for each key; each removal is its own edit and apply().
         */
        fun clearPreferences(context: Context) {
            PayrollLocalPreferences(context).remove(EMPLOYEE_ID_KEY)
            PayrollLocalPreferences(context).remove(NAMESPACE_ID_KEY)
            PayrollLocalPreferences(context).remove(REGION_ID_KEY)
            PayrollLocalPreferences(context).remove(DESKTOP_ID_KEY)
            PayrollLocalPreferences(context).remove(ACTIVE_EMPLOYER_ENABLED)
            PayrollLocalPreferences(context).remove(SELF_SETUP_COMPLETED)
            // Removed by a literal key, since no constant here names it.
            PayrollLocalPreferences(context).remove("qboId")
        }
    }
}
