/*
 * Supplies PaycheckDownloadInfoUseCase, which has no constructor dependencies.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class PaycheckDownloadInfoUseCase_Factory
    implements Factory<PaycheckDownloadInfoUseCase> {
  @Override
  public PaycheckDownloadInfoUseCase get() {
    return newInstance();
  }

  public static PaycheckDownloadInfoUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PaycheckDownloadInfoUseCase newInstance() {
    return new PaycheckDownloadInfoUseCase();
  }

  /**
   * The shared factory is created once, on first access to INSTANCE, under thread-safe class
   * initialization, and every create() call reuses it.
   */
  private static final class InstanceHolder {
    private static final PaycheckDownloadInfoUseCase_Factory INSTANCE = new PaycheckDownloadInfoUseCase_Factory();
  }
}
