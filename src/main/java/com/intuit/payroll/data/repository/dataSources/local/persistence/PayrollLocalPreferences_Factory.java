/*
 * Builds PayrollLocalPreferences objects for dependency injection: create stores a Context
 * provider, and each get call asks that provider for a Context and passes it to newInstance, which
 * calls the constructor.
 */
package com.intuit.payroll.data.repository.dataSources.local.persistence;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayrollLocalPreferences_Factory implements Factory<PayrollLocalPreferences> {
  private final Provider<Context> contextProvider;

  public PayrollLocalPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PayrollLocalPreferences get() {
    // Each call builds a new PayrollLocalPreferences, because the factory keeps no instance of its
    // own.
    return newInstance(contextProvider.get());
  }

  public static PayrollLocalPreferences_Factory create(Provider<Context> contextProvider) {
    return new PayrollLocalPreferences_Factory(contextProvider);
  }

  public static PayrollLocalPreferences newInstance(Context context) {
    return new PayrollLocalPreferences(context);
  }
}
