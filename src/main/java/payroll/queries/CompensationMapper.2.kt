package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.Compensation

/**
 * Shares Compensation.invoke with NodeCompensationReader, so both parse a Compensation
 * identically.
 */
class CompensationMapper : ResponseFieldMapper<Compensation> {
  override fun map(responseReader: ResponseReader): Compensation = Compensation.invoke(responseReader)
}
