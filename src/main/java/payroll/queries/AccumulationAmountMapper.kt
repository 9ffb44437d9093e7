/*
 * Maps a response object to AccumulationAmount by passing the ResponseReader straight to its
 * constructor, which does the field reading.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.AccumulationAmount

class AccumulationAmountMapper : ResponseFieldMapper<AccumulationAmount> {
  override fun map(responseReader: ResponseReader): AccumulationAmount =
      AccumulationAmount(responseReader)
}
