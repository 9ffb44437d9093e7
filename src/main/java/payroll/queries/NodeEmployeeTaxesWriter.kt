/*
 * Serializes a list of employee taxes item by item for a response list writer.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter
import payroll.queries.GetYTDPaySlipsQuery.EmployeeTax

object NodeEmployeeTaxesWriter : Function2<List<EmployeeTax>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<EmployeeTax>?, writer: ResponseWriter.ListItemWriter) {
    // A null list writes no items. Otherwise each tax is written in list order as an object
    // through its own marshaller.
    list?.forEach { value ->
      writer.writeObject(value.marshaller())
    }
  }
}
