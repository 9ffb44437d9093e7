/*
 * Maps a response object to Compensation by passing the ResponseReader to the Compensation
 * constructor, which reads the fields.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.Compensation

class CompensationMapper : ResponseFieldMapper<Compensation> {
  override fun map(responseReader: ResponseReader): Compensation =
      Compensation(responseReader)
}
