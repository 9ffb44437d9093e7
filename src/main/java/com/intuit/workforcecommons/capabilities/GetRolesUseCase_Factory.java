/*
 * Dagger factory for GetRolesUseCase, which has no dependencies. create returns one shared factory
 * held lazily in InstanceHolder, while get and newInstance build a fresh use case on every call.
 */
package com.intuit.workforcecommons.capabilities;

import dagger.internal.Factory;

public final class GetRolesUseCase_Factory implements Factory<GetRolesUseCase> {
  @Override
  public GetRolesUseCase get() {
    return newInstance();
  }

  public static GetRolesUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetRolesUseCase newInstance() {
    return new GetRolesUseCase();
  }

  private static final class InstanceHolder {
    private static final GetRolesUseCase_Factory INSTANCE = new GetRolesUseCase_Factory();
  }
}
