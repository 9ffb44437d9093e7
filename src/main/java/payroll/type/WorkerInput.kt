/*
 * Identifies a worker by any subset of user, company and employee identifiers, writing only the
 * defined ones.
 */
package payroll.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class WorkerInput(
  val userId: Input<String> = Input.absent(),
  val companyId: Input<String> = Input.absent(),
  val employeeId: Input<String> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (userId.defined) {
      writer.writeString("userId", userId.value)
    }
    // companyId and employeeId are written as the ID custom scalar, while userId is written as a
    // plain string.
    if (companyId.defined) {
      writer.writeCustom("companyId", CustomType.ID, companyId.value)
    }
    if (employeeId.defined) {
      writer.writeCustom("employeeId", CustomType.ID, employeeId.value)
    }
  }
}
