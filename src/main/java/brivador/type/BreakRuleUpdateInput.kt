/*
 * Holds a partial update of a break rule for a GraphQL mutation. Every field except id is wrapped
 * in Input and starts absent. The marshaller writes only the fields the caller defined, so absent
 * fields are left out of the request while id is always sent.
 */
package brivador.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * If only id and paid are set, the marshaller writes exactly the two keys id and paid.
 */
data class BreakRuleUpdateInput(
  val allowManual: Input<Boolean> = Input.absent(),
  val autoApply: Input<Boolean> = Input.absent(),
  val autoApplyRules: Input<BreakAutoRulesUpdateInput> = Input.absent(),
  val breakDuration: Input<Int> = Input.absent(),
  val clientMutationId: Input<String> = Input.absent(),
  val deleted: Input<Boolean> = Input.absent(),
  val enabled: Input<Boolean> = Input.absent(),
  val id: String,
  val manualRules: Input<BreakManualRulesUpdateInput> = Input.absent(),
  val name: Input<String> = Input.absent(),
  val paid: Input<Boolean> = Input.absent(),
  val timeTrackingJobCodeId: Input<String> = Input.absent(),
  val validStartWindow: Input<String> = Input.absent()
) : InputType {
  /**
   * The writer receives the fields in declaration order, and nested inputs delegate to their own
   * marshallers.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
    if (allowManual.defined) {
      it.writeBoolean("allowManual", allowManual.value)
    }
    if (autoApply.defined) {
      it.writeBoolean("autoApply", autoApply.value)
    }
    if (autoApplyRules.defined) {
      // A defined Input that holds null passes null instead of a nested marshaller, so the key is
      // sent without an object.
      it.writeObject("autoApplyRules", autoApplyRules.value?.marshaller())
    }
    if (breakDuration.defined) {
      it.writeInt("breakDuration", breakDuration.value)
    }
    if (clientMutationId.defined) {
      it.writeString("clientMutationId", clientMutationId.value)
    }
    if (deleted.defined) {
      it.writeBoolean("deleted", deleted.value)
    }
    if (enabled.defined) {
      it.writeBoolean("enabled", enabled.value)
    }
    // id is not wrapped in Input, so it is written unconditionally and tagged as the ID scalar.
    it.writeCustom("id", CustomType.ID, id)
    if (manualRules.defined) {
      it.writeObject("manualRules", manualRules.value?.marshaller())
    }
    if (name.defined) {
      it.writeString("name", name.value)
    }
    if (paid.defined) {
      it.writeBoolean("paid", paid.value)
    }
    if (timeTrackingJobCodeId.defined) {
      // Like id, this reference is tagged as the ID scalar, but it is written only when defined.
      it.writeCustom("timeTrackingJobCodeId", CustomType.ID, timeTrackingJobCodeId.value)
    }
    if (validStartWindow.defined) {
      it.writeString("validStartWindow", validStartWindow.value)
    }
  }
}
