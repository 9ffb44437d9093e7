/*
 * Function object that builds a Rate by passing a nested object's reader to its constructor.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.Rate

internal object CalculatedCompensationDetailRateReader : Function1<ResponseReader, Rate> {
  override fun invoke(reader: ResponseReader): Rate = Rate(reader)
}
