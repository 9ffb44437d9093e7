/*
 * Writes each Compensation in a list as one object item, using that item's own marshaller for its
 * fields.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
import payroll.queries.GetTrendsPayslipsQuery.Compensation

private object NodeCompensationsListWriter : Function2<List<Compensation>?, ListItemWriter, Unit> {
  override fun invoke(list: List<Compensation>?, listItemWriter: ListItemWriter) {
      // A null list writes no items at all.
      list?.forEach { value ->
        listItemWriter.writeObject(value.marshaller())
      }
  }
}
