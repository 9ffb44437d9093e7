/*
 * Holds the arguments for a notes read-time upsert and serialises them through Apollo's input
 * marshaller. Entity type, id and read time are always written, while the mutation id is written
 * only when supplied.
 */
package brivador.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class UpsertNotesReadTimeInput(
  val entityType: NotesReadTimeEntityEnum,
  val entityId: String,
  val readTo: Any,
  val clientMutationId: Input<String> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      writer.writeString("entityType", entityType.rawValue)
      writer.writeCustom("entityId", CustomType.ID, entityId)
      writer.writeCustom("readTo", CustomType.DATETIME, readTo)
      // An Input.absent() value leaves the key out of the payload entirely instead of sending
      // null.
      if (clientMutationId.defined) {
        writer.writeString("clientMutationId", clientMutationId.value)
      }
    }
  }
}
