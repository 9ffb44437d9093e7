/*
 * Wraps a phone number string filter as an input whose single field is written as a nested object
 * from StringFilterInput's marshaller.
 */
package identity.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

public data class PhoneNumberFilterInput(
  public val phoneNumber: StringFilterInput
) : InputType {
  public override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeObject("phoneNumber", phoneNumber.marshaller())
  }
}
