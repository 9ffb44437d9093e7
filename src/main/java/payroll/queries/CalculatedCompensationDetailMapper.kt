/*
 * Maps a response object to CalculatedCompensationDetail by passing the ResponseReader to its
 * constructor; the mapper holds no state and does no reading itself.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.CalculatedCompensationDetail

class CalculatedCompensationDetailMapper : ResponseFieldMapper<CalculatedCompensationDetail> {
  override fun map(responseReader: ResponseReader): CalculatedCompensationDetail =
      CalculatedCompensationDetail(responseReader)
}
