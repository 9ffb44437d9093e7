/*
 * Declares a GraphQL query that fetches one time-tracking time entry for a given input object,
 * shaped for the Apollo runtime. The runtime sends the operation by id() or document(), writes the
 * input argument through serializeVariables, and parses the reply with adapter() into Data. Data
 * holds the entry, whose fields all arrive through the TimeTrackingTimeEntryFullDetails fragment.
 * rootField describes the same selections against the schema's Query type.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.adapter.GetTimesheetQuery_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.GetTimesheetQuery_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails
import com.intuit.workforcekmm.WorkforceTime.selections.GetTimesheetQuerySelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntryInput

data class GetTimesheetQuery(
  val input: TimeTracking_TimeEntryInput,
) : Query<GetTimesheetQuery.Data> {
  val ignoreErrors: Boolean = false

  override fun id(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  override fun document(): String = OPERATION_DOCUMENT

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ) {
    // Delegates the writing of the input variable to the variables adapter, passing along a
    // boolean-default flag read from the adapter context.
    GetTimesheetQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)
  }

  override fun adapter(): Adapter<Data> = GetTimesheetQuery_ResponseAdapter.Data.obj()

  /**
   * The root field is named "data" and typed as the schema's Query, with its selection tree taken
   * from the selections object.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(
        name = "data",
        type = com.intuit.workforcekmm.WorkforceTime.type.Query.type
      ).selections(GetTimesheetQuerySelections.__root).build()

  companion object {
    const val OPERATION_ID: String =
        "6a8b86aefd8290a2c1e4a2b9dc25704a108ce4b41b47388123896f179b4091d5"

    const val OPERATION_NAME: String = "GetTimesheet"

    // A getter rebuilds the text on each access, and ${'$'} keeps $input from being read as a
    // Kotlin string template.
    val OPERATION_DOCUMENT: String
      get() =
          "query GetTimesheet(${'$'}input: TimeTracking_TimeEntryInput!) { timeTrackingTimeEntry(input: ${'$'}input) { __typename ...TimeTrackingTimeEntryFullDetails } }  fragment TimeTrackingTimeEntryFullDetails on TimeTracking_TimeEntry { id alternateIds { id nameSpace } timeForType timeFor { __typename ... on WorkerManagement_Employee { id } ... on Commerce_Vendor { id } } date startTime endTime duration v3DurationDetails { hours minutes seconds } v3BreakDuration v3BreakDurationDetails { hours minutes seconds } timeAgainstContactDAS { customer { id displayName } } class { id } serviceItem { id } payrollItem { id } v3PayrollItem { id } department { id } billableRate costRate notes taxable billableStatus v3TransactionLocationType v3TimeChargeId meta { createdAt updatedAt createdBy version } entryMethod isOpen isSubmitted approvalStatus isExported attachmentsCount }"
  }

  /**
   * The entry is nullable, so a null field in the response parses to null rather than failing.
   */
  data class Data(
    val timeTrackingTimeEntry: TimeTrackingTimeEntry?,
  ) : Query.Data

  /**
   * __typename is selected next to the fragment spread, so the concrete type is kept while the
   * fragment object carries every other field.
   */
  data class TimeTrackingTimeEntry(
    val __typename: String,
    val timeTrackingTimeEntryFullDetails: TimeTrackingTimeEntryFullDetails,
  )
}
