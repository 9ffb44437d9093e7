/*
 * Creates a new PaycheckDetailsChartGrossPayUseCases on each get() using its no-argument
 * constructor. create() returns one shared, stateless factory.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class PaycheckDetailsChartGrossPayUseCases_Factory implements Factory<PaycheckDetailsChartGrossPayUseCases> {
  @Override
  public PaycheckDetailsChartGrossPayUseCases get() {
    return newInstance();
  }

  public static PaycheckDetailsChartGrossPayUseCases_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PaycheckDetailsChartGrossPayUseCases newInstance() {
    return new PaycheckDetailsChartGrossPayUseCases();
  }

  /**
   * The JVM initializes this holder, and so INSTANCE, only on the first create() call.
   */
  private static final class InstanceHolder {
    private static final PaycheckDetailsChartGrossPayUseCases_Factory INSTANCE = new PaycheckDetailsChartGrossPayUseCases_Factory();
  }
}
