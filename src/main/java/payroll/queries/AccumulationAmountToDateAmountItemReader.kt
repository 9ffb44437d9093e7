/*
 * Reads one list element as a ToDateAmount3 object, handing that object's own fields to
 * AccumulationAmountToDateAmountReader; the list reader calls this once per element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.ToDateAmount3

internal object AccumulationAmountToDateAmountItemReader : Function1<ResponseReader.ListItemReader,
    ToDateAmount3> {
  override fun invoke(reader: ResponseReader.ListItemReader): ToDateAmount3 =
      reader.readObject<ToDateAmount3>(AccumulationAmountToDateAmountReader)
}
