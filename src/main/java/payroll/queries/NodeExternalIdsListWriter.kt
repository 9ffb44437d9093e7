/*
 * Writes each ExternalId in a list as one object item, using that item's own marshaller for its
 * fields.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
import payroll.queries.GetTrendsPayslipsQuery.ExternalId

private object NodeExternalIdsListWriter : Function2<List<ExternalId>?, ListItemWriter, Unit> {
  override fun invoke(list: List<ExternalId>?, listItemWriter: ListItemWriter) {
      // A null list writes no items at all.
      list?.forEach { value ->
        listItemWriter.writeObject(value.marshaller())
      }
  }
}
