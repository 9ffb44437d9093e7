/*
 * Defines the CreateTimesheet GraphQL mutation as an Apollo Kotlin Mutation that carries one input
 * value and describes how its request is sent and its reply read. The operation text, name and id
 * come from companion constants, variables are written by a separate variables adapter, and the
 * response is parsed through a response adapter into the nested Data classes. The reply is a
 * union-like result: a payload branch with the created time entries and a success code, or an
 * error branch with codes and messages.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.adapter.CreateTimesheetMutation_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.CreateTimesheetMutation_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails
import com.intuit.workforcekmm.WorkforceTime.selections.CreateTimesheetMutationSelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateTimeEntryInput

data class CreateTimesheetMutation(
  val input: TimeTracking_CreateTimeEntryInput
) : Mutation<CreateTimesheetMutation.Data> {
  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun id(): String = OPERATION_ID

  /**
   * Writes the single input variable through the variables adapter; whether default boolean values
   * are written is read from the adapter context, so the caller's adapters decide it.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ): Unit = CreateTimesheetMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)

  /**
   * obj() wraps the generated Data adapter so it reads a whole JSON object into Data.
   */
  override fun adapter(): Adapter<Data> = CreateTimesheetMutation_ResponseAdapter.Data.obj()

  /**
   * Root field is named "data" and typed as the schema's Mutation, with the selection tree
   * matching OPERATION_DOCUMENT.
   */
  override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = com.intuit.workforcekmm.WorkforceTime.type.Mutation.type)
            .selections(selections = CreateTimesheetMutationSelections.__root)
            .build()

  val ignoreErrors: Boolean = false

  companion object {
    const val OPERATION_ID: String =
        "fe77ff7c120ef91bf714d881b7ff6103bb6585414662314bada4f070418e0354"

    const val OPERATION_NAME: String = "CreateTimesheet"

    /**
     * The text has the $input variable, one inline fragment per result branch, and the
     * TimeTrackingTimeEntryFullDetails fragment appended after the operation.
     */
    val OPERATION_DOCUMENT: String =
        "mutation CreateTimesheet(\$input: TimeTracking_CreateTimeEntryInput!) { timeTrackingCreateTimeEntry(input: \$input) { __typename ... on TimeTracking_CreateTimeEntryPayload { timeEntries { __typename ...TimeTrackingTimeEntryFullDetails } successCode } ... on TimeTracking_CreateTimeEntryError { errorCode message details subCode } } }  fragment TimeTrackingTimeEntryFullDetails on TimeTracking_TimeEntry { id alternateIds { id nameSpace } timeForType timeFor { __typename ... on WorkerManagement_Employee { id } ... on Commerce_Vendor { id } } date startTime endTime duration v3DurationDetails { hours minutes seconds } v3BreakDuration v3BreakDurationDetails { hours minutes seconds } timeAgainstContactDAS { customer { id displayName } } class { id } serviceItem { id } payrollItem { id } v3PayrollItem { id } department { id } billableRate costRate notes taxable billableStatus v3TransactionLocationType v3TimeChargeId meta { createdAt updatedAt createdBy version } entryMethod isOpen isSubmitted approvalStatus isExported attachmentsCount }"
  }

  data class Data(
    val timeTrackingCreateTimeEntry: TimeTrackingCreateTimeEntry?
  ) : Mutation.Data

  data class TimeTrackingCreateTimeEntry(
    val __typename: String,
    val onTimeTracking_CreateTimeEntryPayload: OnTimeTracking_CreateTimeEntryPayload?,
    val onTimeTracking_CreateTimeEntryError: OnTimeTracking_CreateTimeEntryError?
  )

  data class OnTimeTracking_CreateTimeEntryPayload(
    val timeEntries: List<TimeEntry>,
    val successCode: Any
  )

  data class TimeEntry(
    val __typename: String,
    val timeTrackingTimeEntryFullDetails: TimeTrackingTimeEntryFullDetails
  )

  data class OnTimeTracking_CreateTimeEntryError(
    val errorCode: Any,
    val message: String?,
    val details: String?,
    val subCode: String?
  )
}
