/*
 * Describes a single GraphQL query, GetTimesheets, for the Apollo runtime. It fetches one page of
 * time entries plus a total count and cursor details. The data class holds the query variables,
 * and its overrides give Apollo the query text, the name, the id, a variable writer and a response
 * adapter. The nested Data classes mirror the selection set and form the parsed result.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.adapter.GetTimesheetsQuery_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.GetTimesheetsQuery_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails
import com.intuit.workforcekmm.WorkforceTime.selections.GetTimesheetsQuerySelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntriesInput

/**
 * Properties in the constructor are the query variables and take part in equals. Leaving first or
 * afterCursor as Optional.Absent drops them from the variables, while Optional.Present(null) sends
 * an explicit null.
 */
data class GetTimesheetsQuery(
  val input: TimeTracking_TimeEntriesInput,
  val first: Optional<Int?> = Optional.Absent,
  val afterCursor: Optional<String?> = Optional.Absent,
) : Query<GetTimesheetsQuery.Data> {
  /**
   * Declared in the class body, so it is not part of equals, hashCode or copy.
   */
  val ignoreErrors: Boolean = false

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun id(): String = OPERATION_ID

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ) {
    // The adapter context decides whether boolean variables with schema defaults are written out.
    GetTimesheetsQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)
  }

  /**
   * obj() wraps the generated object adapter so that it reads a JSON object into Data.
   */
  override fun adapter(): Adapter<Data> = GetTimesheetsQuery_ResponseAdapter.Data.obj()

  /**
   * A field tree typed as the schema's Query type, holding the generated selections, so Apollo can
   * walk the response field by field.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.intuit.workforcekmm.WorkforceTime.type.Query.type
  )
  .selections(GetTimesheetsQuerySelections.__root)
  .build()

  data class Data(
    val timeTrackingTimeEntries: TimeTrackingTimeEntries?,
  ) : Query.Data

  /**
   * To page forward, pass pageInfo.endCursor as afterCursor, which the query maps to the after
   * argument, while hasNextPage is true.
   */
  data class TimeTrackingTimeEntries(
    val edges: List<Edge>,
    val v3TotalCount: Int?,
    val pageInfo: PageInfo,
  )

  data class Edge(
    val node: Node,
    val cursor: String,
  )

  /**
   * The fragment is declared on TimeTracking_TimeEntry, and its fields are parsed into
   * timeTrackingTimeEntryFullDetails.
   */
  data class Node(
    val __typename: String,
    val timeTrackingTimeEntryFullDetails: TimeTrackingTimeEntryFullDetails,
  )

  data class PageInfo(
    val startCursor: String?,
    val endCursor: String?,
    val hasNextPage: Boolean,
  )

  companion object {
    const val OPERATION_ID: String =
        "6b418d90f6bf557237881ce7b56fd3ed7b15da2a58be16082516d8c5e259d719"

    const val OPERATION_NAME: String = "GetTimesheets"

    /**
     * The ${'$'} escape puts a literal $ in the Kotlin string, so variable names are not read as
     * templates. The string also holds the fragment definition after the query, and the getter
     * builds it again on each access.
     */
    val OPERATION_DOCUMENT: String
      get() = "query GetTimesheets(${'$'}input: TimeTracking_TimeEntriesInput!, ${'$'}first: Int, ${'$'}afterCursor: String) { timeTrackingTimeEntries(input: ${'$'}input, first: ${'$'}first, after: ${'$'}afterCursor) { edges { node { __typename ...TimeTrackingTimeEntryFullDetails } cursor } v3TotalCount pageInfo { startCursor endCursor hasNextPage } } }  fragment TimeTrackingTimeEntryFullDetails on TimeTracking_TimeEntry { id alternateIds { id nameSpace } timeForType timeFor { __typename ... on WorkerManagement_Employee { id } ... on Commerce_Vendor { id } } date startTime endTime duration v3DurationDetails { hours minutes seconds } v3BreakDuration v3BreakDurationDetails { hours minutes seconds } timeAgainstContactDAS { customer { id displayName } } class { id } serviceItem { id } payrollItem { id } v3PayrollItem { id } department { id } billableRate costRate notes taxable billableStatus v3TransactionLocationType v3TimeChargeId meta { createdAt updatedAt createdBy version } entryMethod isOpen isSubmitted approvalStatus isExported attachmentsCount }"
  }
}
