/*
 * Writes the query's variables, which consist only of the optional "input" object.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class VariablesInputMarshaller(
  private val query: GetYTDPaySlipsQuery
) : InputFieldMarshaller {
  override fun marshal(writer: InputFieldWriter) {
    // An undefined input leaves the "input" key out entirely. A defined input with a null value is
    // still written, with a null marshaller.
    if (query.input.defined) {
      writer.writeObject("input", query.input.value?.marshaller())
    }
  }
}
