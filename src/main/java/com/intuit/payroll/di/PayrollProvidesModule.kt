/*
 * Supplies Dagger with one shared instance per component for the payroll client, manager,
 * preferences, local cache and mock helpers. Three providers return Kotlin object declarations,
 * which are already single instances; the other two construct new objects once, and the cache
 * provider takes the preferences provider's result as an input.
 */
package com.intuit.payroll.di

import android.content.Context

import com.intuit.payroll.PayrollManager
import com.intuit.payroll.data.repository.dataSources.local.IPayrollLocalCache
import com.intuit.payroll.data.repository.dataSources.local.PayrollLocalCache
import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences
import com.intuit.payroll.data.repository.dataSources.local.persistence.PayrollLocalPreferences
import com.intuit.payroll.data.repository.dataSources.remote.PayrollGraphQLClient
import com.intuit.payroll.domain.IGetWorkerDataUseCases
import com.intuit.payroll.utils.PayrollMockUtils

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class PayrollProvidesModule {

    @Provides
    @Singleton
    fun provideGraphQLClient(): PayrollGraphQLClient {
        // Returned by name with no constructor call, so PayrollGraphQLClient is an object
        // declaration and every injection point receives that one instance.
        return PayrollGraphQLClient
    }

    @Provides
    @Singleton
    fun providePayrollManager(): PayrollManager {
        return PayrollManager
    }

    @Provides
    @Singleton
    fun providePayrollLocalPreferences(context: Context): IPayrollLocalPreferences {
        return PayrollLocalPreferences(context)
    }

    @Provides
    @Singleton
    fun providePayrollLocalCache(
        payrollLocalPreferences: IPayrollLocalPreferences,
        getWorkerUseCase: IGetWorkerDataUseCases,
    ): IPayrollLocalCache {
        return PayrollLocalCache(
            payrollLocalPreferences,
            getWorkerUseCase,
        )
    }

    @Provides
    @Singleton
    fun provideMockUtils(): PayrollMockUtils {
        return PayrollMockUtils
    }
}
