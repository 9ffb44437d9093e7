/*
 * Carries optional break-ending settings as Input wrappers. marshaller() checks defined on each
 * one and writes only those fields, using the writer method that matches each field's declared
 * type.
 */
package brivador.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class BreakManualRulesUpdateInput(
  val autoEndBreak: Input<Boolean> = Input.absent(),
  val breakEndingReminder: Input<Boolean> = Input.absent(),
  val breakEndingReminderTime: Input<Int> = Input.absent(),
  val requireMaxDuration: Input<Boolean> = Input.absent()
) : InputType {
  /**
   * A defined Input is written whatever its value, even null, while an absent one is skipped. With
   * all four fields absent, nothing is written.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (autoEndBreak.defined) {
      writer.writeBoolean("autoEndBreak", autoEndBreak.value)
    }
    if (breakEndingReminder.defined) {
      writer.writeBoolean("breakEndingReminder", breakEndingReminder.value)
    }
    if (breakEndingReminderTime.defined) {
      writer.writeInt("breakEndingReminderTime", breakEndingReminderTime.value)
    }
    if (requireMaxDuration.defined) {
      writer.writeBoolean("requireMaxDuration", requireMaxDuration.value)
    }
  }
}
