/*
 * Produces a new GetCategoryValueUseCase on each get(). The use case takes no dependencies, so the
 * factory holds no state.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class GetCategoryValueUseCase_Factory implements Factory<GetCategoryValueUseCase> {
  @Override
  public GetCategoryValueUseCase get() {
    return newInstance();
  }

  public static GetCategoryValueUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetCategoryValueUseCase newInstance() {
    return new GetCategoryValueUseCase();
  }

  /**
   * A single lazily created factory, returned by every create() call.
   */
  private static final class InstanceHolder {
    private static final GetCategoryValueUseCase_Factory INSTANCE = new GetCategoryValueUseCase_Factory();
  }
}
