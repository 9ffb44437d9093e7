/*
 * Serializes a required employee and company ID pair plus a list of notification updates, and
 * always writes every field.
 */
package payroll.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class UpdateEmailNotificationsInput(
  val employeeId: String,
  val companyId: String,
  val emailNotifications: List<UpdateEmailNotificationInput>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeCustom("employeeId", CustomType.ID, employeeId)
    writer.writeCustom("companyId", CustomType.ID, companyId)
    // Each element writes itself through its own marshaller, in list order. An empty list writes
    // no items.
    writer.writeList("emailNotifications") { listItemWriter ->
      emailNotifications.forEach { it.marshaller().let { listItemWriter.writeObject(it) } }
    }
  }
}
