/*
 * Serializes a nullable list of Edge entries, writing each element as an object through the list
 * writer.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter
import payroll.queries.GetTrendsPayslipsQuery.Edge

object EdgesMarshaller : Function2<List<Edge?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(`value`: List<Edge?>?, writer: ResponseWriter.ListItemWriter) {
        if (`value` != null) {
            for (item in `value`) {
                // Null items are not skipped; they reach the writer with a null marshaller.
                writer.writeObject(item?.marshaller())
            }
        }
    }
}
