/*
 * Wraps one date range as a payslip pay period filter input and writes it as a nested object under
 * the key dateRange.
 */
package payroll.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/** Input filter for payslips. */
data class PayslipPayPeriodFilter(
  val dateRange: DateFilter
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeObject("dateRange", dateRange.marshaller())
  }
}
