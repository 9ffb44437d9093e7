/*
 * Builds a PayrollAgentRepository for Dagger from two IPayrollAgentDataSource providers and the
 * main IPayrollRepository. Both data sources share one type, so only position tells them apart:
 * the first argument goes in as the mock source and the second as the remote one.
 */
package com.intuit.payroll.payrollAgent.data;

import com.intuit.payroll.data.repository.IPayrollRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayrollAgentRepository_Factory implements Factory<PayrollAgentRepository> {
  /**
   * Same type as the next field, so the component must pass the providers in this order; swapping
   * them still compiles but reverses the two roles.
   */
  private final Provider<IPayrollAgentDataSource> mockDataSourceProvider;

  private final Provider<IPayrollAgentDataSource> remoteDataSourceProvider;

  private final Provider<IPayrollRepository> mainPayrollRepositoryProvider;

  public PayrollAgentRepository_Factory(
      Provider<IPayrollAgentDataSource> mockDataSourceProvider,
      Provider<IPayrollAgentDataSource> remoteDataSourceProvider,
      Provider<IPayrollRepository> mainPayrollRepositoryProvider) {
    this.mockDataSourceProvider = mockDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.mainPayrollRepositoryProvider = mainPayrollRepositoryProvider;
  }

  @Override
  public PayrollAgentRepository get() {
    return newInstance(mockDataSourceProvider.get(), remoteDataSourceProvider.get(), mainPayrollRepositoryProvider.get());
  }

  public static PayrollAgentRepository_Factory create(
      Provider<IPayrollAgentDataSource> mockDataSourceProvider,
      Provider<IPayrollAgentDataSource> remoteDataSourceProvider,
      Provider<IPayrollRepository> mainPayrollRepositoryProvider) {
    return new PayrollAgentRepository_Factory(mockDataSourceProvider, remoteDataSourceProvider, mainPayrollRepositoryProvider);
  }

  /**
   * The order passes on unchanged here, with mockDataSource first and remoteDataSource second,
   * matching the repository constructor.
   */
  public static PayrollAgentRepository newInstance(IPayrollAgentDataSource mockDataSource,
      IPayrollAgentDataSource remoteDataSource, IPayrollRepository mainPayrollRepository) {
    return new PayrollAgentRepository(mockDataSource, remoteDataSource, mainPayrollRepository);
  }
}
