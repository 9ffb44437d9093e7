/*
 * Wraps a correction-reason filter as the GraphQL input object behind
 * EmployeePayslipConnectionFilter's correctionDetails.
 */
package payroll.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class PayslipCorrectionDetailsFilter(
  val reason: Input<PayslipCorrectionReasonFilter> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (reason.defined) {
      // Absent reason is skipped; a defined null is still handed to the writer.
      writer.writeObject("reason", reason.value?.marshaller())
    }
  }
}
