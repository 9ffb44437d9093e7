/*
 * Builds a ToDateAmount from an object reader;
 * CalculatedCompensationAccumulationAmountToDateAmountItemReader applies it to each list element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.ToDateAmount

internal object CalculatedCompensationAccumulationAmountToDateAmountReader : Function1<ResponseReader, ToDateAmount> {
  override fun invoke(reader: ResponseReader): ToDateAmount = ToDateAmount(reader)
}
