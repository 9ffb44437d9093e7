/*
 * Builds a CalculatedCompensationDetail from a nested object's reader, constructing it the same
 * way CalculatedCompensationDetailMapper does, but as a function object.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.CalculatedCompensationDetail

internal object CompensationCalculatedCompensationDetailReader : Function1<ResponseReader,
    CalculatedCompensationDetail> {
  override fun invoke(reader: ResponseReader): CalculatedCompensationDetail =
      CalculatedCompensationDetail(reader)
}
