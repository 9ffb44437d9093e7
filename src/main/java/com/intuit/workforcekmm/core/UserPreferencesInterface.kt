/*
 * Boolean key-value storage; reads return false when the caller gives no default.
 */
package com.intuit.workforcekmm.core

interface UserPreferencesInterface {
    fun setBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean
}
