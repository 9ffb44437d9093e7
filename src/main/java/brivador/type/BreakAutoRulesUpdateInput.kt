/*
 * Holds optional automatic-break settings as Input wrappers. marshaller() writes each field only
 * when it was explicitly defined, so absent fields are left out of the request rather than sent.
 */
package brivador.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class BreakAutoRulesUpdateInput(
  val breakDays: Input<String> = Input.absent(),
  val breakStartTime: Input<String> = Input.absent(),
  val multipleBreaksPerDuration: Input<Boolean> = Input.absent(),
  val shiftThreshold: Input<Int> = Input.absent()
) : InputType {
  /**
   * Fields are written in declaration order. For example, setting only shiftThreshold to 3 writes
   * a single shiftThreshold entry.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (breakDays.defined) {
      writer.writeString("breakDays", breakDays.value)
    }
    if (breakStartTime.defined) {
      writer.writeString("breakStartTime", breakStartTime.value)
    }
    if (multipleBreaksPerDuration.defined) {
      writer.writeBoolean("multipleBreaksPerDuration", multipleBreaksPerDuration.value)
    }
    if (shiftThreshold.defined) {
      writer.writeInt("shiftThreshold", shiftThreshold.value)
    }
  }
}
