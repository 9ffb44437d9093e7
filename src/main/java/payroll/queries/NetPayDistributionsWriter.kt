/*
 * Serializes a list of NetPayDistribution entries into list items, with each entry marshalled by
 * its own marshaller.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

object NetPayDistributionsWriter : Function2<List<GetPaySlipDetailsQuery.NetPayDistribution>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<GetPaySlipDetailsQuery.NetPayDistribution>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
        // A null list is skipped and writes no entries.
        list?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
}
