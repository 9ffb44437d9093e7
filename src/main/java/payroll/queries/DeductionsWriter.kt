/*
 * Writes each Deduction in a list as an object item, using that Deduction's own marshaller.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

object DeductionsWriter : Function2<List<GetPaySlipDetailsQuery.Deduction>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<GetPaySlipDetailsQuery.Deduction>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
        // A null list is skipped, so no items are written.
        list?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
}
