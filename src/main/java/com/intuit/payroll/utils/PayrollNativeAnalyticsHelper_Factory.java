/*
 * Creates the analytics helper, which takes no dependencies. create returns a single shared
 * factory from InstanceHolder, while get and newInstance build a new helper on every call.
 */
package com.intuit.payroll.utils;

import dagger.internal.Factory;

public final class PayrollNativeAnalyticsHelper_Factory implements Factory<PayrollNativeAnalyticsHelper> {
  @Override
  public PayrollNativeAnalyticsHelper get() {
    return newInstance();
  }

  public static PayrollNativeAnalyticsHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PayrollNativeAnalyticsHelper newInstance() {
    return new PayrollNativeAnalyticsHelper();
  }

  private static final class InstanceHolder {
    private static final PayrollNativeAnalyticsHelper_Factory INSTANCE = new PayrollNativeAnalyticsHelper_Factory();
  }
}
