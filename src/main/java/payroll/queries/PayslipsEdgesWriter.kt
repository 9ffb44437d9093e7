/*
 * Serializes the payslip edges list item by item for a response list writer.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter
import payroll.queries.GetYTDPaySlipsQuery.Edge

object PayslipsEdgesWriter : Function2<List<Edge?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<Edge?>?, writer: ResponseWriter.ListItemWriter) {
    // A null list writes nothing. A null edge passes a null marshaller, so that item is written as
    // a null object.
    list?.forEach { value ->
      writer.writeObject(value?.marshaller())
    }
  }
}
