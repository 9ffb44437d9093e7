package payroll.queries

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

import payroll.type.CustomType

public class VariablesMarshaller(
    private val query: GetTrendsPayslipsQuery
) : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
        // Only defined variables are written. An undefined one is left out entirely, while a
        // defined null value is still written.
        if (query.input.defined) {
            writer.writeObject("input", query.input.value?.marshaller())
        }
        if (query.startDate.defined) {
            // Dates are written through the DATE custom scalar type.
            writer.writeCustom("startDate", CustomType.DATE, query.startDate.value)
        }
        if (query.endDate.defined) {
            writer.writeCustom("endDate", CustomType.DATE, query.endDate.value)
        }
    }
}
