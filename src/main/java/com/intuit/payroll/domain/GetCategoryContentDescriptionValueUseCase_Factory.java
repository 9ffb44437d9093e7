/*
 * Builds GetCategoryContentDescriptionValueUseCase objects, which need no dependencies, through
 * one shared factory instance.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class GetCategoryContentDescriptionValueUseCase_Factory implements Factory<GetCategoryContentDescriptionValueUseCase> {
  @Override
  public GetCategoryContentDescriptionValueUseCase get() {
    return newInstance();
  }

  public static GetCategoryContentDescriptionValueUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetCategoryContentDescriptionValueUseCase newInstance() {
    return new GetCategoryContentDescriptionValueUseCase();
  }

  /**
   * The JVM initializes this holder on the first read of INSTANCE. So create() builds one factory
   * lazily and returns it on every later call.
   */
  private static final class InstanceHolder {
    private static final GetCategoryContentDescriptionValueUseCase_Factory INSTANCE = new GetCategoryContentDescriptionValueUseCase_Factory();
  }
}
