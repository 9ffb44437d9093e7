/*
 * Models one GraphQL mutation that sends a time-entry update input and reads back either a success
 * payload or an error object. The Apollo runtime takes the query text, name and id from the
 * companion constants, writes the input through the variables adapter and parses the response into
 * Data through the response adapter. The result field is polymorphic, so its __typename decides
 * which of the two nullable inline-fragment properties carries the values. rootField describes the
 * same selection tree that the document text spells out, starting at the mutation root.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.adapter.UpdateTimeEntryMutation_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.UpdateTimeEntryMutation_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails
import com.intuit.workforcekmm.WorkforceTime.selections.UpdateTimeEntryMutationSelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_UpdateTimeEntryInput

/**
 * This operation is using to update a time entry with specified parameters passed in input
 */
data class UpdateTimeEntryMutation(
  val `input`: TimeTracking_UpdateTimeEntryInput,
) : Mutation<UpdateTimeEntryMutation.Data> {
  val ignoreErrors: Boolean = false

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun id(): String = OPERATION_ID

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ) {
    // The flag from the adapter context decides whether boolean variables that have default values
    // are still written out.
    UpdateTimeEntryMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)
  }

  /**
   * obj() wraps the generated adapter so that it reads and writes a JSON object for Data.
   */
  override fun adapter(): Adapter<Data> = UpdateTimeEntryMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField {
    val builder = CompiledField.Builder(
      name = "data", 
      type = com.intuit.workforcekmm.WorkforceTime.type.Mutation.type
    ) 
    // The root is a field named "data" of the Mutation type, and its children come from the
    // generated selections, which must match OPERATION_DOCUMENT.
    return builder.selections(UpdateTimeEntryMutationSelections.__root)
      .build()
  }

  /**
   * The field is nullable, so a response can parse with no result object at all.
   */
  data class Data(
    /**
     * This operation is using to update a time entry with specified parameters passed in input
     */
    val timeTrackingUpdateTimeEntry: TimeTrackingUpdateTimeEntry?,
  ) : Mutation.Data

  /**
   * A __typename matching neither fragment type leaves both properties null, so callers check
   * both.
   */
  data class TimeTrackingUpdateTimeEntry(
    val __typename: String,
    val onTimeTracking_UpdateTimeEntryPayload: OnTimeTracking_UpdateTimeEntryPayload?,
    val onTimeTracking_UpdateTimeEntryError: OnTimeTracking_UpdateTimeEntryError?,
  )

  /**
   * A payload to be returned when user successfully updated a time entry
   */
  data class OnTimeTracking_UpdateTimeEntryPayload(
    val __typename: String,
    val successCode: Any,
    val timeEntries: List<TimeEntry>,
  )

  /**
   * A payload to be returned when user fails to update time entry
   */
  data class OnTimeTracking_UpdateTimeEntryError(
    val __typename: String,
    val errorCode: Any,
    val message: String?,
    val details: String?,
    val subCode: String?,
  )

  /**
   * The entry's own fields live in the shared fragment type, not here.
   */
  data class TimeEntry(
    val __typename: String,
    val timeTrackingTimeEntryFullDetails: TimeTrackingTimeEntryFullDetails,
  )

  companion object {
    const val OPERATION_ID: String =
        "38d457e7de3fc486e6c38f0c7ce9ad4340943840ac6de2a02f8032bbceeda19e"

    const val OPERATION_NAME: String = "updateTimeEntry"

    /**
     * The getter builds the string on each access, and ${'$'} emits a literal dollar so Kotlin
     * does not treat $input as a template. The fragment definition follows the operation so the
     * ...TimeTrackingTimeEntryFullDetails spread resolves.
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation updateTimeEntry(${'$'}input: TimeTracking_UpdateTimeEntryInput!) { timeTrackingUpdateTimeEntry(input: ${'$'}input) { __typename ... on TimeTracking_UpdateTimeEntryPayload { __typename successCode timeEntries { __typename ...TimeTrackingTimeEntryFullDetails } } ... on TimeTracking_UpdateTimeEntryError { __typename errorCode message details subCode } } }  fragment TimeTrackingTimeEntryFullDetails on TimeTracking_TimeEntry { id alternateIds { id nameSpace } timeForType timeFor { __typename ... on WorkerManagement_Employee { id } ... on Commerce_Vendor { id } } date startTime endTime duration v3DurationDetails { hours minutes seconds } v3BreakDuration v3BreakDurationDetails { hours minutes seconds } timeAgainstContactDAS { customer { id displayName } } class { id } serviceItem { id } payrollItem { id } v3PayrollItem { id } department { id } billableRate costRate notes taxable billableStatus v3TransactionLocationType v3TimeChargeId meta { createdAt updatedAt createdBy version } entryMethod isOpen isSubmitted approvalStatus isExported attachmentsCount }"
  }
}
