/*
 * Hands Dagger new TrendsGetMaxValue objects through one shared factory that holds no
 * dependencies; create returns that same factory each time, and get delegates to newInstance for a
 * fresh object.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class TrendsGetMaxValue_Factory implements Factory<TrendsGetMaxValue> {
  @Override
  public TrendsGetMaxValue get() {
    return newInstance();
  }

  public static TrendsGetMaxValue_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TrendsGetMaxValue newInstance() {
    return new TrendsGetMaxValue();
  }

  private static final class InstanceHolder {
    private static final TrendsGetMaxValue_Factory INSTANCE = new TrendsGetMaxValue_Factory();
  }
}
