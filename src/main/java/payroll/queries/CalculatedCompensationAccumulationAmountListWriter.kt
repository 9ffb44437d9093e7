/*
 * Writes every ToDateAmount in a list as a nested object through that item's marshaller, in list
 * order; a null list writes nothing to the list writer.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter
import payroll.queries.GetPaySlipDetailsQuery.ToDateAmount

internal object CalculatedCompensationAccumulationAmountListWriter : Function2<List<ToDateAmount>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(item: List<ToDateAmount>?, listItemWriter: ResponseWriter.ListItemWriter) {
    item?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
