package com.intuit.payroll.di;

import com.intuit.payroll.data.repository.dataSources.remote.PayrollGraphQLClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayrollProvidesModule_ProvideGraphQLClientFactory implements Factory<PayrollGraphQLClient> {
  private final PayrollProvidesModule module;

  public PayrollProvidesModule_ProvideGraphQLClientFactory(PayrollProvidesModule module) {
    this.module = module;
  }

  @Override
  public PayrollGraphQLClient get() {
    return provideGraphQLClient(module);
  }

  public static PayrollProvidesModule_ProvideGraphQLClientFactory create(PayrollProvidesModule module) {
    return new PayrollProvidesModule_ProvideGraphQLClientFactory(module);
  }

  public static PayrollGraphQLClient provideGraphQLClient(PayrollProvidesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGraphQLClient());
  }
}
