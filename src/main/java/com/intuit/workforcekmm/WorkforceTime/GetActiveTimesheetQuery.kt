/*
 * Defines the GraphQL query that fetches the active timesheet entry for a given input. Variable
 * writing goes to the variables adapter and response reading to the response adapter. The
 * operation id, name and text are exposed for the Apollo client to send. Results nest Data, then
 * TimeTrackingTimeEntries, then Edge, then Node, and each node holds its typename plus the full
 * time-entry fragment.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledType
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.adapter.GetActiveTimesheetQuery_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.GetActiveTimesheetQuery_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails
import com.intuit.workforcekmm.WorkforceTime.selections.GetActiveTimesheetQuerySelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntriesInput

data class GetActiveTimesheetQuery(
  val input: TimeTracking_TimeEntriesInput,
) : Query<GetActiveTimesheetQuery.Data> {
  /**
   * Declared outside the constructor, so it is always false and is left out of equals, hashCode
   * and copy.
   */
  val ignoreErrors: Boolean = false

  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Forwards the adapter context's serializeVariablesWithDefaultBooleanValues setting unchanged
    // with this query's input.
    GetActiveTimesheetQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)
  }

  override fun adapter(): Adapter<Data> = GetActiveTimesheetQuery_ResponseAdapter.Data.obj()

  /**
   * Root field named data, of the schema Query type, carrying the generated root selection tree.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
      com.intuit.workforcekmm.WorkforceTime.type.Query.type
  ).selections(GetActiveTimesheetQuerySelections.__root).build()

  /**
   * The entries field is nullable, so a null result still parses and callers must check it.
   */
  data class Data(
    val timeTrackingTimeEntries: TimeTrackingTimeEntries?,
  ) : Query.Data

  /**
   * The query text requests first: 1, so edges asks for one entry, while v3TotalCount may count
   * more.
   */
  data class TimeTrackingTimeEntries(
    val edges: List<Edge>,
    val v3TotalCount: Int?,
  )

  data class Edge(
    val node: Node,
  )

  /**
   * __typename is selected just before the fragment spread, whose fields land in
   * timeTrackingTimeEntryFullDetails.
   */
  data class Node(
    val __typename: String,
    val timeTrackingTimeEntryFullDetails: TimeTrackingTimeEntryFullDetails,
  )

  companion object {
    const val OPERATION_ID: String =
        "4fe244b9892cc3bb9463296905f39c0ddab4022e513cc825b3dc82be2a73ec6f"

    const val OPERATION_NAME: String = "GetActiveTimesheet"

    /**
     * The getter builds the string on each read, and ${'$'} writes a literal dollar so $input is
     * not read as a Kotlin template.
     */
    @Suppress("LocalVariableName")
    val OPERATION_DOCUMENT: String
      get() = "query GetActiveTimesheet(${'$'}input: TimeTracking_TimeEntriesInput!) { timeTrackingTimeEntries(input: ${'$'}input, first: 1) { edges { node { __typename ...TimeTrackingTimeEntryFullDetails } } v3TotalCount } }  fragment TimeTrackingTimeEntryFullDetails on TimeTracking_TimeEntry { id alternateIds { id nameSpace } timeForType timeFor { __typename ... on WorkerManagement_Employee { id } ... on Commerce_Vendor { id } } date startTime endTime duration v3DurationDetails { hours minutes seconds } v3BreakDuration v3BreakDurationDetails { hours minutes seconds } timeAgainstContactDAS { customer { id displayName } } class { id } serviceItem { id } payrollItem { id } v3PayrollItem { id } department { id } billableRate costRate notes taxable billableStatus v3TransactionLocationType v3TimeChargeId meta { createdAt updatedAt createdBy version } entryMethod isOpen isSubmitted approvalStatus isExported attachmentsCount }"
  }
}
