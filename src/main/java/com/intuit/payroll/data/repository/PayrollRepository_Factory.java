/*
 * Builds PayrollRepository instances for Dagger from three providers of IPayrollDataSource, held
 * for the mock, local and remote sources. Each get() asks every provider once, in that order, and
 * passes the results to newInstance, which calls the constructor directly, so each call yields a
 * new repository. The static create() wraps the three providers without calling them.
 */
package com.intuit.payroll.data.repository;

import com.intuit.payroll.data.repository.dataSources.IPayrollDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayrollRepository_Factory implements Factory<PayrollRepository> {
  private final Provider<IPayrollDataSource> mockDataSourceProvider;

  private final Provider<IPayrollDataSource> localDataSourceProvider;

  private final Provider<IPayrollDataSource> remoteDataSourceProvider;

  public PayrollRepository_Factory(Provider<IPayrollDataSource> mockDataSourceProvider,
      Provider<IPayrollDataSource> localDataSourceProvider,
      Provider<IPayrollDataSource> remoteDataSourceProvider) {
    this.mockDataSourceProvider = mockDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public PayrollRepository get() {
    // Argument order must match the constructor's mock, local, remote order; all three share one
    // type, so a swap would still compile.
    return newInstance(mockDataSourceProvider.get(), localDataSourceProvider.get(), remoteDataSourceProvider.get());
  }

  public static PayrollRepository_Factory create(
      Provider<IPayrollDataSource> mockDataSourceProvider,
      Provider<IPayrollDataSource> localDataSourceProvider,
      Provider<IPayrollDataSource> remoteDataSourceProvider) {
    return new PayrollRepository_Factory(mockDataSourceProvider, localDataSourceProvider, remoteDataSourceProvider);
  }

  public static PayrollRepository newInstance(IPayrollDataSource mockDataSource,
      IPayrollDataSource localDataSource, IPayrollDataSource remoteDataSource) {
    return new PayrollRepository(mockDataSource, localDataSource, remoteDataSource);
  }
}
