/*
 * Carries the fields for creating an account access request and writes them as GraphQL input. Code
 * and both names are always written, and the mutation id only when supplied.
 */
package galvelio.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class CreateAccountAccessRequestInput(
  val clientMutationId: Input<String> = Input.absent(),
  val code: String,
  val firstName: String,
  val lastName: String
) : InputType {
  override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      if (clientMutationId.defined) {
        // Unlike the other fields, the mutation id is written through the ID custom scalar rather
        // than as a plain string.
        writer.writeCustom("clientMutationId", CustomType.ID, clientMutationId.value)
      }
      writer.writeString("code", code)
      writer.writeString("firstName", firstName)
      writer.writeString("lastName", lastName)
    }
  }
}
