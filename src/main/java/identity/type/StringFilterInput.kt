/*
 * Wraps one required string as a filter input that always serializes as an eq field.
 */
package identity.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class StringFilterInput(
  val eq: String
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
    it.writeString("eq", eq)
  }
}
