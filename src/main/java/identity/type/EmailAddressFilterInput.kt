/*
 * Builds an email filter input: the address is written as a nested filter object, and namespace
 * and profile type are optional.
 */
package identity.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

public data class EmailAddressFilterInput(
  public val emailAddress: StringFilterInput,
  public val namespaceId: Input<String> = Input.absent(),
  public val profileType: Input<ProfileType> = Input.absent()
) : InputType {
  public override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeObject("emailAddress", emailAddress.marshaller())
    // An absent Input leaves the field out; a defined one is passed to the writer even when its
    // value is null.
    if (namespaceId.defined) {
      writer.writeString("namespaceId", namespaceId.value)
    }
    if (profileType.defined) {
      // Sent as the enum's rawValue, or null when the value is null.
      writer.writeString("profileType", profileType.value?.rawValue)
    }
  }
}
