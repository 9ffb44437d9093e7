package payroll.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/** Input to update the subscription to email notifications */
data class UpdateEmailNotificationInput(
  /** The notification of which the subscription preference will be updated */
  val notificationType: String,
  /** Whether to send emails or not */
  val enabled: Boolean
) : InputType {
  /**
   * Both fields are non-null and always written; notificationType goes out as a plain string with
   * no client-side check.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("notificationType", notificationType)
    writer.writeBoolean("enabled", enabled)
  }
}
