/*
 * Exposes payrollEmployeeId at top level, delegated to StringSharedPreferenceDelegate with "" and
 * EMPLOYEE_ID_KEY.
 */
@file:JvmName("PayrollLocalPreferencesKt")

package com.intuit.payroll.data.repository.dataSources.local.persistence

import com.intuit.workforcecommons.StringSharedPreferenceDelegate

val payrollEmployeeId by StringSharedPreferenceDelegate("", PayrollLocalPreferences.EMPLOYEE_ID_KEY)
