/*
 * Holds a set of optional profile search filters and serializes them as a GraphQL input object.
 * The marshaller writes each filter only when its Input is defined, using that filter's own
 * marshaller for the nested object.
 */
package identity.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class ProfileSearchInput(
  val claimedBy: Input<StringFilterInput> = Input.absent(),
  val email: Input<EmailAddressFilterInput> = Input.absent(),
  val phone: Input<PhoneNumberFilterInput> = Input.absent(),
  val pseudonymId: Input<StringFilterInput> = Input.absent(),
  val accessory: Input<AccessoryIdFilterInput> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
    // An absent filter is left out of the object entirely, while a defined filter with a null
    // value passes a null marshaller to writeObject.
    if (claimedBy.defined) {
      it.writeObject("claimedBy", claimedBy.value?.marshaller())
    }
    if (email.defined) {
      it.writeObject("email", email.value?.marshaller())
    }
    if (phone.defined) {
      it.writeObject("phone", phone.value?.marshaller())
    }
    if (pseudonymId.defined) {
      it.writeObject("pseudonymId", pseudonymId.value?.marshaller())
    }
    if (accessory.defined) {
      it.writeObject("accessory", accessory.value?.marshaller())
    }
  }
}
