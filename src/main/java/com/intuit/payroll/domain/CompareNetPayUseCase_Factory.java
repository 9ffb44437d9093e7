/*
 * Builds a CompareNetPayUseCase from an Android Context on every get() call. The Context comes
 * from the provider supplied at construction and is handed to newInstance.
 */
package com.intuit.payroll.domain;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompareNetPayUseCase_Factory implements Factory<CompareNetPayUseCase> {
  private final Provider<Context> contextProvider;

  public CompareNetPayUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CompareNetPayUseCase get() {
    // The Context is fetched on each call and is not cached in this factory.
    return newInstance(contextProvider.get());
  }

  public static CompareNetPayUseCase_Factory create(Provider<Context> contextProvider) {
    return new CompareNetPayUseCase_Factory(contextProvider);
  }

  public static CompareNetPayUseCase newInstance(Context context) {
    return new CompareNetPayUseCase(context);
  }
}
