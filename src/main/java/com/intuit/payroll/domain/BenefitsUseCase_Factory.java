/*
 * Builds a BenefitsUseCase from an Auth each time get() is called. The Auth comes from the
 * provider handed to the constructor or to create().
 */
package com.intuit.payroll.domain;

import com.intuit.workforcecommons.auth.Auth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BenefitsUseCase_Factory implements Factory<BenefitsUseCase> {
  private final Provider<Auth> authProvider;

  public BenefitsUseCase_Factory(Provider<Auth> authProvider) {
    this.authProvider = authProvider;
  }

  @Override
  public BenefitsUseCase get() {
    return newInstance(authProvider.get());
  }

  public static BenefitsUseCase_Factory create(Provider<Auth> authProvider) {
    return new BenefitsUseCase_Factory(authProvider);
  }

  /**
   * Shared by get(), and callers that already hold an Auth can also build through it directly.
   */
  public static BenefitsUseCase newInstance(Auth auth) {
    return new BenefitsUseCase(auth);
  }
}
