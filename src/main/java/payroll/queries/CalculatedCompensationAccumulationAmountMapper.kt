/*
 * Maps a response object to CalculatedCompensationAccumulationAmount by passing the ResponseReader
 * to its constructor; the mapper holds no state and does no reading of its own.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.CalculatedCompensationAccumulationAmount

class CalculatedCompensationAccumulationAmountMapper : ResponseFieldMapper<CalculatedCompensationAccumulationAmount> {
  override fun map(responseReader: ResponseReader): CalculatedCompensationAccumulationAmount =
      CalculatedCompensationAccumulationAmount(responseReader)
}
