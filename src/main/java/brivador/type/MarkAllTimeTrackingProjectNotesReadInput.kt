/*
 * Carries the arguments for marking notes read up to a point in time, and only readTo is
 * mandatory.
 */
package brivador.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class MarkAllTimeTrackingProjectNotesReadInput(
  val projectId: Input<String> = Input.absent(),
  val readTo: Any,
  val clientMutationId: Input<String> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
    if (projectId.defined) {
      it.writeCustom("projectId", CustomType.ID, projectId.value)
    }
    // readTo is typed Any to match the DateTime mapping to kotlin.Any, and it is written on every
    // call.
    it.writeCustom("readTo", CustomType.DATETIME, readTo)
    if (clientMutationId.defined) {
      it.writeString("clientMutationId", clientMutationId.value)
    }
  }
}
