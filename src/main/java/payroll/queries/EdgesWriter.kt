/*
 * Writes a list of Edge values as object items, one per element, in list order.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

object EdgesWriter : Function2<List<GetPaySlipDetailsQuery.Edge?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<GetPaySlipDetailsQuery.Edge?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
        // Unlike the other list writers here, elements may be null, and a null Edge passes a null
        // marshaller to writeObject.
        list?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
}
