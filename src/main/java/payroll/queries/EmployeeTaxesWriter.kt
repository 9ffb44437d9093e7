/*
 * Writes each EmployeeTax in a list as an object item, using that item's own marshaller.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

object EmployeeTaxesWriter : Function2<List<GetPaySlipDetailsQuery.EmployeeTax>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<GetPaySlipDetailsQuery.EmployeeTax>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
        // Nothing is written when the list is null, because forEach is never reached.
        list?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
}
