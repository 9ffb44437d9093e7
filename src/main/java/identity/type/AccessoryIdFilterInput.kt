/*
 * Serializes an accessory id and its id type as two required string fields of a filter input.
 */
package identity.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

public data class AccessoryIdFilterInput(
  public val accessoryId: String,
  public val idType: AccessoryIdType
) : InputType {
  public override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("accessoryId", accessoryId)
    // The enum is sent as its rawValue, so CACI writes "CACI".
    writer.writeString("idType", idType.rawValue)
  }
}
