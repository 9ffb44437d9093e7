/*
 * Serializes a list of deductions item by item for a response list writer.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter
import payroll.queries.GetYTDPaySlipsQuery.Deduction

object NodeDeductionsWriter : Function2<List<Deduction>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<Deduction>?, writer: ResponseWriter.ListItemWriter) {
    // A null list writes no items. Otherwise each deduction is written in list order as an object
    // through its own marshaller.
    list?.forEach { value ->
      writer.writeObject(value.marshaller())
    }
  }
}
