/*
 * Maps a response object to AsPayslipNetPayDistributionDirectDeposit by passing the ResponseReader
 * to its constructor; the mapper holds no state, so any instance gives the same result.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.AsPayslipNetPayDistributionDirectDeposit

class AsPayslipNetPayDistributionDirectDepositMapper : ResponseFieldMapper<AsPayslipNetPayDistributionDirectDeposit> {
  override fun map(responseReader: ResponseReader): AsPayslipNetPayDistributionDirectDeposit =
      AsPayslipNetPayDistributionDirectDeposit(responseReader)
}
