/*
 * Marshals an update payload made of an optional Boolean, an optional mutation id and an optional
 * nested QuickbooksConfigInput. Each field is written only when its Input is defined, so a caller
 * can send one setting without the others.
 */
package brivador.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class TimeTrackingConfigQuickbooksUpdateInput(
  val addonEnabled: Input<Boolean> = Input.absent(),
  val clientMutationId: Input<String> = Input.absent(),
  val defaultConfig: Input<QuickbooksConfigInput> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller {
    return object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        if (addonEnabled.defined) {
        	writer.writeBoolean("addonEnabled", addonEnabled.value as Boolean?)
        }
        if (clientMutationId.defined) {
        	writer.writeString("clientMutationId", clientMutationId.value as String?)
        }
        if (defaultConfig.defined) {
        	// The nested object is serialized by handing the writer QuickbooksConfigInput's own
        	// marshaller. A defined but null value passes a null marshaller instead.
        	writer.writeObject("defaultConfig", defaultConfig.value?.marshaller())
        }
      }
    }
  }
}
