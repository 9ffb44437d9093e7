package brivador.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.ScalarType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Every filter defaults to absent, so a field left unset is left out of the request entirely
 * rather than sent as null.
 */
data class TimeTrackingWorkerInputFilter(
  val ids: Input<List<String>> = Input.absent(),
  /**
   * The active status of the class Time Tracking Workers
   */
  val active: Input<Active> = Input.absent(),
  val modifiedBefore: Input<Any> = Input.absent(),
  val modifiedAfter: Input<Any> = Input.absent(),
  /**
   * a list of contact IDs to load Time Tracking Workers for.
   */
  val contactIds: Input<List<String>> = Input.absent(),
  /**
   * a list of employee numbers to load Time Tracking Workers for.
   */
  val employeeNumbers: Input<List<Int>> = Input.absent(),
  /**
   * a list of contact IDs to load Time Tracking Workers managed by listed contacts.
   */
  val managerIds: Input<List<String>> = Input.absent(),
  /**
   * a list of group IDs to load Time Tracking Workers for.
   */
  val groupIds: Input<List<String>> = Input.absent(),
  /**
   * whether to filter by the time tracking only flag.
   */
  val timeTrackingOnly: Input<Boolean> = Input.absent()
) : InputType {
  /**
   * Only defined fields are written. A field set to a null value is still written, as an explicit
   * null, because each null check happens inside the write call.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (ids.defined) {
      // Each ID goes through the ID custom scalar adapter rather than as a plain string.
      writer.writeList("ids", ids.value?.let { value ->
          InputFieldWriter.ListWriter { listItemWriter ->
            value.forEach { listItem ->
              listItemWriter.writeCustom(CustomType.ID as ScalarType, listItem)
            }
          }
        })
    }
    if (active.defined) {
      // The enum is sent by its rawValue string.
      writer.writeString("active", active.value?.rawValue)
    }
    if (modifiedBefore.defined) {
      // Typed Any, so nothing checks the runtime type here; conversion is left to the DATETIME
      // scalar adapter.
      writer.writeCustom("modifiedBefore", CustomType.DATETIME as ScalarType, modifiedBefore.value)
    }
    if (modifiedAfter.defined) {
      writer.writeCustom("modifiedAfter", CustomType.DATETIME as ScalarType, modifiedAfter.value)
    }
    if (contactIds.defined) {
      writer.writeList("contactIds", contactIds.value?.let { value ->
          InputFieldWriter.ListWriter { listItemWriter ->
            value.forEach { listItem ->
              listItemWriter.writeCustom(CustomType.ID as ScalarType, listItem)
            }
          }
        })
    }
    if (employeeNumbers.defined) {
      writer.writeList("employeeNumbers", employeeNumbers.value?.let { value ->
          InputFieldWriter.ListWriter { listItemWriter ->
            value.forEach { listItem ->
              listItemWriter.writeInt(listItem)
            }
          }
        })
    }
    if (managerIds.defined) {
      writer.writeList("managerIds", managerIds.value?.let { value ->
          InputFieldWriter.ListWriter { listItemWriter ->
            value.forEach { listItem ->
              listItemWriter.writeCustom(CustomType.ID as ScalarType, listItem)
            }
          }
        })
    }
    if (groupIds.defined) {
      writer.writeList("groupIds", groupIds.value?.let { value ->
          InputFieldWriter.ListWriter { listItemWriter ->
            value.forEach { listItem ->
              listItemWriter.writeCustom(CustomType.ID as ScalarType, listItem)
            }
          }
        })
    }
    if (timeTrackingOnly.defined) {
      writer.writeBoolean("timeTrackingOnly", timeTrackingOnly.value)
    }
  }
}
