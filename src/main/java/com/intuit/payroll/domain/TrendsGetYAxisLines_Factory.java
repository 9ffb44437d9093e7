/*
 * Builds TrendsGetYAxisLines objects for Dagger from an IGetMaxValue provider supplied to create;
 * each get resolves that provider and passes its result to the constructor.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrendsGetYAxisLines_Factory implements Factory<TrendsGetYAxisLines> {
  private final Provider<IGetMaxValue> getMaxValueUseCaseProvider;

  public TrendsGetYAxisLines_Factory(Provider<IGetMaxValue> getMaxValueUseCaseProvider) {
    this.getMaxValueUseCaseProvider = getMaxValueUseCaseProvider;
  }

  @Override
  public TrendsGetYAxisLines get() {
    // The provider is asked again on every call, so whether instances share one IGetMaxValue
    // depends on how that binding is scoped.
    return newInstance(getMaxValueUseCaseProvider.get());
  }

  public static TrendsGetYAxisLines_Factory create(
      Provider<IGetMaxValue> getMaxValueUseCaseProvider) {
    return new TrendsGetYAxisLines_Factory(getMaxValueUseCaseProvider);
  }

  public static TrendsGetYAxisLines newInstance(IGetMaxValue getMaxValueUseCase) {
    return new TrendsGetYAxisLines(getMaxValueUseCase);
  }
}
