/*
 * Gives non-injected code, such as the PayrollCapability object, access to the singleton-scoped
 * payroll preferences, repository and self-setup use case through Hilt.
 */
package com.intuit.payroll

import com.intuit.payroll.data.repository.IPayrollRepository
import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences
import com.intuit.payroll.domain.ISelfSetupUseCase
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface PayrollEntryPoint {
    val localPreferences: IPayrollLocalPreferences
    val repo: IPayrollRepository
    val selfSetupUseCase: ISelfSetupUseCase
}
