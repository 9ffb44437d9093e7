/*
 * Supplies PaycheckDetailsUseCases by gathering an Android Context and seven use cases (title,
 * chart, earnings, paycheck info, emp contribution, memo and download info) from eight providers.
 * The providers are stored at construction and not called until get(). get() reads each once, in
 * the order listed, and passes the results by position to newInstance and on to the constructor.
 * Every argument has its own distinct type, so a misordered argument list fails to compile rather
 * than wiring the wrong dependency silently.
 */
package com.intuit.payroll.domain;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaycheckDetailsUseCases_Factory implements Factory<PaycheckDetailsUseCases> {
  private final Provider<Context> contextProvider;

  private final Provider<IPaycheckDetailsTitleUseCase> titleUseCaseProvider;

  private final Provider<IPaycheckDetailsChartUseCases> chartUseCasesProvider;

  private final Provider<IPaycheckDetailsEarningsUseCase> earningsUseCaseProvider;

  private final Provider<IPaycheckDetailsPaycheckInfoUseCase> paycheckInfoUseCaseProvider;

  private final Provider<IPaycheckDetailsEmpContributionUseCase> empContributionUseCaseProvider;

  private final Provider<IPaycheckDetailsMemoUseCase> memoUseCaseProvider;

  private final Provider<IPaycheckDownloadInfoUseCase> downloadUseCaseProvider;

  /**
   * Only records the providers and performs no lookups, so a missing or failing binding surfaces
   * at the first get() call, not here.
   */
  public PaycheckDetailsUseCases_Factory(Provider<Context> contextProvider,
      Provider<IPaycheckDetailsTitleUseCase> titleUseCaseProvider,
      Provider<IPaycheckDetailsChartUseCases> chartUseCasesProvider,
      Provider<IPaycheckDetailsEarningsUseCase> earningsUseCaseProvider,
      Provider<IPaycheckDetailsPaycheckInfoUseCase> paycheckInfoUseCaseProvider,
      Provider<IPaycheckDetailsEmpContributionUseCase> empContributionUseCaseProvider,
      Provider<IPaycheckDetailsMemoUseCase> memoUseCaseProvider,
      Provider<IPaycheckDownloadInfoUseCase> downloadUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.titleUseCaseProvider = titleUseCaseProvider;
    this.chartUseCasesProvider = chartUseCasesProvider;
    this.earningsUseCaseProvider = earningsUseCaseProvider;
    this.paycheckInfoUseCaseProvider = paycheckInfoUseCaseProvider;
    this.empContributionUseCaseProvider = empContributionUseCaseProvider;
    this.memoUseCaseProvider = memoUseCaseProvider;
    this.downloadUseCaseProvider = downloadUseCaseProvider;
  }

  @Override
  public PaycheckDetailsUseCases get() {
    // If any provider throws, the exception propagates out of get() and the providers after it in
    // the list are not queried, since arguments are evaluated left to right.
    return newInstance(contextProvider.get(), titleUseCaseProvider.get(), chartUseCasesProvider.get(), earningsUseCaseProvider.get(), paycheckInfoUseCaseProvider.get(), empContributionUseCaseProvider.get(), memoUseCaseProvider.get(), downloadUseCaseProvider.get());
  }

  /**
   * Static equivalent of the public constructor, returning a new factory for each call.
   */
  public static PaycheckDetailsUseCases_Factory create(Provider<Context> contextProvider,
      Provider<IPaycheckDetailsTitleUseCase> titleUseCaseProvider,
      Provider<IPaycheckDetailsChartUseCases> chartUseCasesProvider,
      Provider<IPaycheckDetailsEarningsUseCase> earningsUseCaseProvider,
      Provider<IPaycheckDetailsPaycheckInfoUseCase> paycheckInfoUseCaseProvider,
      Provider<IPaycheckDetailsEmpContributionUseCase> empContributionUseCaseProvider,
      Provider<IPaycheckDetailsMemoUseCase> memoUseCaseProvider,
      Provider<IPaycheckDownloadInfoUseCase> downloadUseCaseProvider) {
    return new PaycheckDetailsUseCases_Factory(contextProvider, titleUseCaseProvider, chartUseCasesProvider, earningsUseCaseProvider, paycheckInfoUseCaseProvider, empContributionUseCaseProvider, memoUseCaseProvider, downloadUseCaseProvider);
  }

  /**
   * Builds the object directly from dependencies that are already resolved, skipping every
   * provider. Callers must supply all eight arguments in exactly this order.
   */
  public static PaycheckDetailsUseCases newInstance(Context context,
      IPaycheckDetailsTitleUseCase titleUseCase, IPaycheckDetailsChartUseCases chartUseCases,
      IPaycheckDetailsEarningsUseCase earningsUseCase,
      IPaycheckDetailsPaycheckInfoUseCase paycheckInfoUseCase,
      IPaycheckDetailsEmpContributionUseCase empContributionUseCase,
      IPaycheckDetailsMemoUseCase memoUseCase, IPaycheckDownloadInfoUseCase downloadUseCase) {
    return new PaycheckDetailsUseCases(context, titleUseCase, chartUseCases, earningsUseCase, paycheckInfoUseCase, empContributionUseCase, memoUseCase, downloadUseCase);
  }
}
