package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Object reader for the direct deposit variant of a net pay distribution
 */
internal object PayslipNetPayDistributionDirectDepositReader : Function1<ResponseReader, GetPaySlipDetailsQuery.AsPayslipNetPayDistributionDirectDeposit> {
  /**
   * Stateless singleton; the direct-deposit variant is built by passing the reader unchanged to
   * its constructor.
   */
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.AsPayslipNetPayDistributionDirectDeposit = GetPaySlipDetailsQuery.AsPayslipNetPayDistributionDirectDeposit(reader)
}
