/*
 * Writes a required code string and an optional clientMutationId into a GraphQL input object for
 * the Apollo client.
 */
package brivador.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class TimeTrackingAccountAccessCodeRegenerateInput(
  val code: String,
  val clientMutationId: Input<String> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller {
    return object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // code is non-nullable, so it is written on every call, while an absent clientMutationId
        // is left out.
        writer.writeString("code", code)
        if (clientMutationId.defined) {
        	writer.writeString("clientMutationId", clientMutationId.value as String?)
        }
      }
    }
  }
}
