/*
 * Describes one paged GraphQL query for the total seconds worked on each date, as the Apollo
 * client uses it. Its variables are a required input plus an optional page size and cursor, and
 * serializeVariables hands them to a variables adapter. adapter() parses the response into Data,
 * then TimeTrackingTotalDurationByDate, then Edge, Node and PageInfo. afterCursor is sent as the
 * field's after argument, so passing the last PageInfo.endCursor asks for the next page.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.adapter.GetTimeWorkedByDayQuery_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.GetTimeWorkedByDayQuery_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.selections.GetTimeWorkedByDayQuerySelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateInput

data class GetTimeWorkedByDayQuery(
  val input: TimeTracking_TotalDurationByDateInput,
  val first: Optional<Int> = Optional.Absent,
  val afterCursor: Optional<String> = Optional.Absent,
) : Query<GetTimeWorkedByDayQuery.Data> {
  override fun document(): String = OPERATION_DOCUMENT

  override fun id(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ) {
    // The final flag comes from the adapter context and is passed through unchanged.
    GetTimeWorkedByDayQuery_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)
  }

  override fun adapter(): Adapter<Data> =
      GetTimeWorkedByDayQuery_ResponseAdapter.Data.obj()

  /**
   * Roots the selections at "data" on the schema's Query type.
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data",
      com.intuit.workforcekmm.WorkforceTime.type.Query.type).selections(GetTimeWorkedByDayQuerySelections.__root).build()

  public val ignoreErrors: Boolean = false

  public data class Data(
    val timeTrackingTotalDurationByDate: TimeTrackingTotalDurationByDate?,
  ) : Query.Data

  public data class TimeTrackingTotalDurationByDate(
    val edges: List<Edge>,
    val pageInfo: PageInfo,
  )

  public data class Edge(
    val node: Node,
    val cursor: String,
  )

  public data class Node(
    val __typename: String,
    val date: Any,
    val totalDurationSeconds: Int,
  )

  public data class PageInfo(
    val __typename: String,
    val hasNextPage: Boolean,
    val hasPreviousPage: Boolean,
    val startCursor: String?,
    val endCursor: String?,
  )

  public companion object {
    public const val OPERATION_ID: String =
        "dd2bcaa991d39dc2bf27de58015bfc3029d8a2ade1884ab86b3a6634bd6f46fd"

    public const val OPERATION_NAME: String = "GetTimeWorkedByDay"

    /**
     * The getter rebuilds the text on each access. ${'$'} writes a literal dollar sign so that
     * $input is not read as a Kotlin template.
     */
    public val OPERATION_DOCUMENT: String
      get() = "query GetTimeWorkedByDay(${'$'}input: TimeTracking_TotalDurationByDateInput!, ${'$'}first: Int, ${'$'}afterCursor: String) { timeTrackingTotalDurationByDate(input: ${'$'}input, first: ${'$'}first, after: ${'$'}afterCursor) { edges { node { __typename date totalDurationSeconds } cursor } pageInfo { __typename hasNextPage hasPreviousPage startCursor endCursor } } }"
  }
}
