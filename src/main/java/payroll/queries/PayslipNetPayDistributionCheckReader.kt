package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Object reader for the check variant of a net pay distribution
 */
internal object PayslipNetPayDistributionCheckReader : Function1<ResponseReader, GetPaySlipDetailsQuery.AsPayslipNetPayDistributionCheck> {
  /**
   * Stateless singleton that hands the reader straight to the AsPayslipNetPayDistributionCheck
   * constructor.
   */
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.AsPayslipNetPayDistributionCheck = GetPaySlipDetailsQuery.AsPayslipNetPayDistributionCheck(reader)
}
