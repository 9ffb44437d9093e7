/*
 * Builds a GetAllCategoriesUseCase from a Context and three category use cases: name, value and
 * content description. The four providers are stored once at construction. Each get() call asks
 * every provider for an instance in a fixed order and passes the results to newInstance, which
 * calls the use case constructor.
 */
package com.intuit.payroll.domain;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAllCategoriesUseCase_Factory implements Factory<GetAllCategoriesUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<IGetCategoryNameUseCase> getCategoryNameProvider;

  private final Provider<IGetCategoryValueUseCase> getCategoryValueProvider;

  private final Provider<IGetCategoryContentDescriptionValueUseCase> getCategoryContentDescriptionValueProvider;

  public GetAllCategoriesUseCase_Factory(Provider<Context> contextProvider,
      Provider<IGetCategoryNameUseCase> getCategoryNameProvider,
      Provider<IGetCategoryValueUseCase> getCategoryValueProvider,
      Provider<IGetCategoryContentDescriptionValueUseCase> getCategoryContentDescriptionValueProvider) {
    this.contextProvider = contextProvider;
    this.getCategoryNameProvider = getCategoryNameProvider;
    this.getCategoryValueProvider = getCategoryValueProvider;
    this.getCategoryContentDescriptionValueProvider = getCategoryContentDescriptionValueProvider;
  }

  @Override
  public GetAllCategoriesUseCase get() {
    // Providers are queried left to right: context, name, value, then content description. This
    // order must match the parameter list of newInstance, because arguments are positional.
    return newInstance(contextProvider.get(), getCategoryNameProvider.get(), getCategoryValueProvider.get(), getCategoryContentDescriptionValueProvider.get());
  }

  public static GetAllCategoriesUseCase_Factory create(Provider<Context> contextProvider,
      Provider<IGetCategoryNameUseCase> getCategoryNameProvider,
      Provider<IGetCategoryValueUseCase> getCategoryValueProvider,
      Provider<IGetCategoryContentDescriptionValueUseCase> getCategoryContentDescriptionValueProvider) {
    return new GetAllCategoriesUseCase_Factory(contextProvider, getCategoryNameProvider, getCategoryValueProvider, getCategoryContentDescriptionValueProvider);
  }

  /**
   * Accepts ready instances, not Provider wrappers, and forwards them unchanged and in the same
   * order to the GetAllCategoriesUseCase constructor.
   */
  public static GetAllCategoriesUseCase newInstance(Context context,
      IGetCategoryNameUseCase getCategoryNameProvider,
      IGetCategoryValueUseCase getCategoryValueProvider,
      IGetCategoryContentDescriptionValueUseCase getCategoryContentDescriptionValueProvider) {
    return new GetAllCategoriesUseCase(context, getCategoryNameProvider, getCategoryValueProvider, getCategoryContentDescriptionValueProvider);
  }
}
