/*
 * Exposes AgentProvidesModule's provideRetrofitClient method to Dagger as a factory for
 * PayrollAgentRetrofitApi, calling it on the stored module instance each time get runs.
 */
package com.intuit.payroll.payrollAgent.di;

import com.intuit.payroll.payrollAgent.data.PayrollAgentRetrofitApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AgentProvidesModule_ProvideRetrofitClientFactory implements Factory<PayrollAgentRetrofitApi> {
  private final AgentProvidesModule module;

  public AgentProvidesModule_ProvideRetrofitClientFactory(AgentProvidesModule module) {
    this.module = module;
  }

  @Override
  public PayrollAgentRetrofitApi get() {
    return provideRetrofitClient(module);
  }

  public static AgentProvidesModule_ProvideRetrofitClientFactory create(AgentProvidesModule module) {
    return new AgentProvidesModule_ProvideRetrofitClientFactory(module);
  }

  public static PayrollAgentRetrofitApi provideRetrofitClient(AgentProvidesModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a missing client fails here and not later where it is used.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofitClient());
  }
}
