/*
 * Writes every ToDateAmount3 in a list as a nested object through that item's marshaller, in list
 * order; a null list writes no items.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter
import payroll.queries.GetPaySlipDetailsQuery.ToDateAmount3

internal object AccumulationAmountListWriter : Function2<List<ToDateAmount3>?, ResponseWriter.ListItemWriter,
    Unit> {
  override fun invoke(item: List<ToDateAmount3>?, listItemWriter: ResponseWriter.ListItemWriter) {
    item?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
