package payroll.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Filter on the pay date of payslips
 */
data class PayslipPayDateFilter(
  /**
   * A custom date range filter.
   */
  val dateRange: Input<DateFilter?> = Input.absent(),
  /**
   * Preset date range filter option
   */
  val preset: Input<PayslipPayDateFilterPreset?> = Input.absent()
) : InputType {
  /**
   * The code does not make dateRange and preset exclusive, so both are written if both are
   * defined.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (dateRange.defined) {
      // A defined null range writes null, and no nested marshaller is called.
      writer.writeObject("dateRange", dateRange.value?.marshaller())
    }
    if (preset.defined) {
      writer.writeString("preset", preset.value?.rawValue)
    }
  }
}
