/*
 * Writes the query's variables in a fixed order: input, then isDesktop, then filterBy.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class VariablesMarshaller(private val query: GetPaySlipDetailsQuery) : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter): Unit {
        // input and filterBy are written only when defined, so an undefined one is left out
        // entirely, while a defined null passes a null marshaller.
        if(query.input.defined) {
            writer.writeObject("input", query.input.value?.marshaller())
        }
        // isDesktop has no defined check and is always written.
        writer.writeBoolean("isDesktop", query.isDesktop)
        if(query.filterBy.defined) {
            writer.writeObject("filterBy", query.filterBy.value?.marshaller())
        }
    }

}
