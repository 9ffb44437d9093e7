/*
 * Hands Dagger new TrendsGetDataPoint objects through one shared factory that holds no
 * dependencies; create always returns that same factory, while get and newInstance build a fresh
 * object per call.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class TrendsGetDataPoint_Factory implements Factory<TrendsGetDataPoint> {
  @Override
  public TrendsGetDataPoint get() {
    return newInstance();
  }

  public static TrendsGetDataPoint_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TrendsGetDataPoint newInstance() {
    return new TrendsGetDataPoint();
  }

  private static final class InstanceHolder {
    private static final TrendsGetDataPoint_Factory INSTANCE = new TrendsGetDataPoint_Factory();
  }
}
