/*
 * Dagger module that binds PayrollRepository to IPayrollRepository and binds the remote, mock and
 * local data sources to IPayrollDataSource. Each binding is an abstract @Binds method, and its
 * name plays no part.
 */
package com.intuit.payroll.di

import com.intuit.payroll.data.repository.IPayrollRepository
import com.intuit.payroll.data.repository.PayrollRepository
import com.intuit.payroll.data.repository.dataSources.IPayrollDataSource
import com.intuit.payroll.data.repository.dataSources.local.PayrollLocalDataSource
import com.intuit.payroll.data.repository.dataSources.mock.PayrollMockDataSource
import com.intuit.payroll.data.repository.dataSources.remote.PayrollRemoteDataSource

import dagger.Binds
import dagger.Module

@Module
interface DataModule {

    /**
     * Wherever IPayrollRepository is injected, Dagger supplies PayrollRepository.
     */
    @Binds
    fun bindRepository(repository: PayrollRepository): IPayrollRepository

    @Binds
    fun bindRemoteDataSource(dataSource: PayrollRemoteDataSource): IPayrollDataSource

    @Binds
    fun bindMockDataSource(dataSource: PayrollMockDataSource): IPayrollDataSource

    @Binds
    fun bindLocalDataSource(dataSource: PayrollLocalDataSource): IPayrollDataSource
}
