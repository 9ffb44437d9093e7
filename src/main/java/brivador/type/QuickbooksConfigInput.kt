/*
 * Serializes two optional Boolean settings into a GraphQL input object for the Apollo client. A
 * field left at Input.absent() is omitted from the payload. A defined field goes to the writer
 * even when its value is null.
 */
package brivador.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class QuickbooksConfigInput(
  val assignAllCustomersGlobal: Input<Boolean> = Input.absent(),
  val syncVendors: Input<Boolean> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller {
    return object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // Checking defined rather than null keeps an absent field apart from an explicit null.
        if (assignAllCustomersGlobal.defined) {
        	writer.writeBoolean("assignAllCustomersGlobal", assignAllCustomersGlobal.value as Boolean?)
        }
        if (syncVendors.defined) {
        	writer.writeBoolean("syncVendors", syncVendors.value as Boolean?)
        }
      }
    }
  }
}
