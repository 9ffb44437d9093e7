/*
 * Writes a list of Compensation values as list items, each serialized through its own marshaller.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

object CompensationsWriter : Function2<List<GetPaySlipDetailsQuery.Compensation>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<GetPaySlipDetailsQuery.Compensation>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
        // A null list writes no items, and so does an empty one.
        list?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
}
