/*
 * Contract for saving, reading and removing string and boolean values by key.
 */
package com.intuit.payroll.data.repository.dataSources.local.persistence

interface IPayrollLocalPreferences {
    fun saveString(key: String, value: String)
    fun getString(key: String): String?
    fun saveBoolean(key: String, value: Boolean)
    fun getBoolean(key: String): Boolean
    fun remove(key: String)
}
