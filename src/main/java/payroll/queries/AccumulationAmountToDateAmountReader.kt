/*
 * Builds a ToDateAmount3 from an object reader; AccumulationAmountToDateAmountItemReader applies
 * it to each list element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.ToDateAmount3

internal object AccumulationAmountToDateAmountReader : Function1<ResponseReader, ToDateAmount3> {
  override fun invoke(reader: ResponseReader): ToDateAmount3 = ToDateAmount3(reader)
}
