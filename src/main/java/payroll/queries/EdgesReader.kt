/*
 * Reads one list item as an Edge object, with EdgeReader parsing the object's fields.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

object EdgesReader : Function1<ResponseReader.ListItemReader, GetPaySlipDetailsQuery.Edge> {
    override fun invoke(reader: ResponseReader.ListItemReader): GetPaySlipDetailsQuery.Edge = reader.readObject(EdgeReader)
}
