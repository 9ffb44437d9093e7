/*
 * Reads one list element as a ToDateAmount object, handing its fields to
 * CalculatedCompensationAccumulationAmountToDateAmountReader; the list reader calls this once per
 * element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.ToDateAmount

internal object CalculatedCompensationAccumulationAmountToDateAmountItemReader : Function1<ResponseReader.ListItemReader,
    ToDateAmount> {
  override fun invoke(reader: ResponseReader.ListItemReader): ToDateAmount =
      reader.readObject<ToDateAmount>(CalculatedCompensationAccumulationAmountToDateAmountReader)
}
