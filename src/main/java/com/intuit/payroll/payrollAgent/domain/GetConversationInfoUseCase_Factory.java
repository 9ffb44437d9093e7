/*
 * Creates GetConversationInfoUseCase objects for Dagger, handing each one the Context that the
 * stored provider returns when get is called.
 */
package com.intuit.payroll.payrollAgent.domain;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetConversationInfoUseCase_Factory implements Factory<GetConversationInfoUseCase> {
  private final Provider<Context> contextProvider;

  public GetConversationInfoUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GetConversationInfoUseCase get() {
    return newInstance(contextProvider.get());
  }

  public static GetConversationInfoUseCase_Factory create(Provider<Context> contextProvider) {
    return new GetConversationInfoUseCase_Factory(contextProvider);
  }

  /**
   * get calls this, and it can also be used directly when a Context is already at hand; it always
   * constructs a new use case.
   */
  public static GetConversationInfoUseCase newInstance(Context context) {
    return new GetConversationInfoUseCase(context);
  }
}
