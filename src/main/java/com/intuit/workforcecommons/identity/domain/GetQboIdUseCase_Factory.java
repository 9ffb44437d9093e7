/*
 * Dagger factory for GetQboIdUseCase, which takes no dependencies; each get builds a new use case,
 * while create always returns one shared factory.
 */
package com.intuit.workforcecommons.identity.domain;

import dagger.internal.Factory;

public final class GetQboIdUseCase_Factory implements Factory<GetQboIdUseCase> {
  @Override
  public GetQboIdUseCase get() {
    return newInstance();
  }

  public static GetQboIdUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetQboIdUseCase newInstance() {
    return new GetQboIdUseCase();
  }

  private static final class InstanceHolder {
    private static final GetQboIdUseCase_Factory INSTANCE = new GetQboIdUseCase_Factory();
  }
}
