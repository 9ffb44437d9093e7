/*
 * Dagger factory for GetUserProfilesUseCase, which takes no dependencies; each get builds a new
 * use case.
 */
package com.intuit.workforcecommons.identity.domain;

import dagger.internal.Factory;

public final class GetUserProfilesUseCase_Factory implements Factory<GetUserProfilesUseCase> {
  @Override
  public GetUserProfilesUseCase get() {
    return newInstance();
  }

  public static GetUserProfilesUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetUserProfilesUseCase newInstance() {
    return new GetUserProfilesUseCase();
  }

  /**
   * Holder class delays building the shared factory until create first runs, and JVM class
   * initialization builds it only once.
   */
  private static final class InstanceHolder {
    private static final GetUserProfilesUseCase_Factory INSTANCE = new GetUserProfilesUseCase_Factory();
  }
}
