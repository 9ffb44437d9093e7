package payroll.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Every field defaults to absent, so an instance built with no arguments writes an empty filter.
 */
data class EmployeePayslipConnectionFilter(
  /**
   * Filter by the pay date of the payslip
   */
  val payDate: Input<PayslipPayDateFilter> = Input.absent(),
  /**
   * Filter by the type of the payslip
   */
  val type: Input<PayslipTypeFilter> = Input.absent(),
  /**
   * Filter by correction details on the payslip
   */
  val correctionDetails: Input<PayslipCorrectionDetailsFilter> = Input.absent(),
  /**
   * Filter by payslip pay period
   */
  val payPeriod: Input<PayslipPayPeriodFilter> = Input.absent(),
  /**
   * Filter by payslip in a preset timeframe
   */
  val preset: Input<PayslipPresetFilter> = Input.absent(),
  /**
   * Filter by specific payslip
   */
  val payslipId: Input<String> = Input.absent(),
  /**
   * Filter by the payroll net pay direct deposit status
   */
  val status: Input<PayslipNetPayDirectDepositStatusFilter> = Input.absent()
) : InputType {
  /**
   * Each field is written only when defined. A defined null is passed on as null, and the ?. calls
   * avoid calling marshaller() on it.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (payDate.defined) {
      writer.writeObject("payDate", payDate.value?.marshaller())
    }
    if (type.defined) {
      writer.writeObject("type", type.value?.marshaller())
    }
    if (correctionDetails.defined) {
      writer.writeObject("correctionDetails", correctionDetails.value?.marshaller())
    }
    if (payPeriod.defined) {
      writer.writeObject("payPeriod", payPeriod.value?.marshaller())
    }
    if (preset.defined) {
      // preset is an enum, so its rawValue string is sent instead of a nested object.
      writer.writeString("preset", preset.value?.rawValue)
    }
    if (payslipId.defined) {
      writer.writeString("payslipId", payslipId.value)
    }
    if (status.defined) {
      writer.writeObject("status", status.value?.marshaller())
    }
  }
}
