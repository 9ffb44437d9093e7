/*
 * Describes a paged GraphQL query for the customers linked to time-against entries, using the
 * Apollo Kotlin runtime. The runtime reads the document, name and id from this class. It writes
 * variables through the generated variables adapter and parses the response through the response
 * adapter into the nested classes below. Those classes follow the selection path edges, node,
 * timeAgainstContactDAS, customer.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.adapter.TimeTrackingTimeAgainstQuery_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.TimeTrackingTimeAgainstQuery_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.selections.TimeTrackingTimeAgainstQuerySelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeAgainstInput

/**
 * first and after default to Optional.Absent, so they are left out of the variables unless a
 * caller sets them; Optional.Present(null) sends an explicit null.
 */
data class TimeTrackingTimeAgainstQuery(
  val input: TimeTracking_TimeAgainstInput,
  val first: Optional<Int?> = Optional.Absent,
  val after: Optional<String?> = Optional.Absent,
) : Query<TimeTrackingTimeAgainstQuery.Data> {
  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun id(): String = OPERATION_ID

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ): Unit = TimeTrackingTimeAgainstQuery_VariablesAdapter.serializeVariables(writer, this,
      customScalarAdapters, customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)

  override fun adapter(): Adapter<Data> = TimeTrackingTimeAgainstQuery_ResponseAdapter.Data.obj(false)

  /**
   * Pairs the root "data" field of the Query type with the generated root selections, so the
   * runtime can walk the response against them.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(name = "data", type =
      com.intuit.workforcekmm.WorkforceTime.type.Query.type).selections(selections =
      TimeTrackingTimeAgainstQuerySelections.__root).build()

  val ignoreErrors: Boolean = false

  /**
   * Only the top-level field, timeTrackingTimeAgainst, may be null at this level; edges and each
   * node are non-null.
   */
  data class Data(
    val timeTrackingTimeAgainst: TimeTrackingTimeAgainst?,
  ) : Query.Data

  data class TimeTrackingTimeAgainst(
    val edges: List<Edge>,
  )

  data class Edge(
    val node: Node,
  )

  data class Node(
    val timeAgainstContactDAS: TimeAgainstContactDAS?,
  )

  data class TimeAgainstContactDAS(
    val customer: Customer?,
  )

  data class Customer(
    val id: String,
    val displayName: String?,
    val active: Boolean,
  )

  companion object {
    /**
     * Identifies this exact document text, so any change to OPERATION_DOCUMENT needs a matching
     * id.
     */
    const val OPERATION_ID: String =
        "7e9631a4bb47edd963e1728e3e9b3776d2b11c2205427efb31bcf94728205d9e"

    const val OPERATION_NAME: String = "TimeTrackingTimeAgainst"

    /**
     * ${'$'} yields a literal dollar sign for GraphQL variables, since a bare $ would start a
     * Kotlin string template.
     */
    val OPERATION_DOCUMENT: String
      get() = "query TimeTrackingTimeAgainst(${'$'}input: TimeTracking_TimeAgainstInput!, ${'$'}first: Int, ${'$'}after: String) { timeTrackingTimeAgainst(input: ${'$'}input, first: ${'$'}first, after: ${'$'}after) { edges { node { timeAgainstContactDAS { customer { id displayName active } } } } } }"
  }
}
