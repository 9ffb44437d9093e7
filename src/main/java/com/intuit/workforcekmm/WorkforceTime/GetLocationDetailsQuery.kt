/*
 * Describes a GraphQL query that fetches the location records and related time entry for a
 * time-tracking input, with optional page size and cursor. Apollo writes the variables through the
 * generated variables adapter and parses the JSON response through the response adapter into the
 * nested `Data` classes. `rootField` supplies the same selection tree for cache normalization. The
 * query text, selections and data classes must list the same fields.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.adapter.GetLocationDetailsQuery_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.GetLocationDetailsQuery_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.selections.GetLocationDetailsQuerySelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_BillableStatus
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_LocationDetailsInput

/**
 * `first` and `after` default to `Optional.Absent`, which leaves them out of the variables. When
 * `first` is omitted, the server applies the document's default of 1000.
 */
data class GetLocationDetailsQuery(
    val input: TimeTracking_LocationDetailsInput,
    val first: Optional<Int?> = Optional.Absent,
    val after: Optional<String?> = Optional.Absent
) : Query<GetLocationDetailsQuery.Data> {
  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Hands the whole query object to the generated adapter, together with the boolean-defaults flag
   * taken from the adapter context.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ) = GetLocationDetailsQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
      customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)

  override fun adapter(): Adapter<Data> = GetLocationDetailsQuery_ResponseAdapter.Data.obj()

  /**
   * Roots the selections at the schema's `Query` type under the field name `data`, matching the
   * top-level key of a GraphQL response.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = com.intuit.workforcekmm.WorkforceTime.type.Query.type
      )
      .selections(GetLocationDetailsQuerySelections.__root)
      .build()

  override fun id(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  val ignoreErrors: Boolean = false

  data class Data(
    val timeTrackingLocationDetail: TimeTrackingLocationDetail?
  ) : Query.Data

  data class TimeTrackingLocationDetail(
    val locationDetail: LocationDetail?,
    val timeEntry: TimeEntry?
  )

  /**
   * To read the next page, pass `pageInfo.endCursor` as `after`, but only while `hasNextPage` is
   * true.
   */
  data class LocationDetail(
    val edges: List<Edge>,
    val pageInfo: PageInfo
  )

  data class Edge(
    val node: Node,
    val cursor: String
  )

  /**
   * The `Any` fields hold whatever the response adapter produced for those scalars, so callers
   * must cast them.
   */
  data class Node(
    val id: String,
    val accuracy: Any,
    val altitude: Any,
    val latitude: Any,
    val longitude: Any,
    val speed: Any?,
    val confidence: Any?,
    val source: String?,
    val createdAt: Any,
    val deviceIdentifier: String?,
    val meta: Meta?
  )

  data class Meta(
    val createdAt: Any?,
    val createdBy: String?
  )

  data class PageInfo(
    val startCursor: String?,
    val endCursor: String?,
    val hasNextPage: Boolean,
    val hasPreviousPage: Boolean
  )

  data class TimeEntry(
    val id: String,
    val startTime: Any?,
    val endTime: Any?,
    val duration: Int?,
    val billableStatus: TimeTracking_BillableStatus?
  )

  companion object {
    /**
     * `id()` returns this hash as the operation's identifier.
     */
    const val OPERATION_ID: String =
        "a524ada92fe90598a6418e625d1eab0ddc393b88a35d0e56460c2e6224bb789b"

    /**
     * The getter returns the full query text. Its variables and fields must stay in step with the
     * constructor parameters and data classes.
     */
    val OPERATION_DOCUMENT: String
      get() = "query GetLocationDetails(\$input: TimeTracking_LocationDetailsInput!, \$first: Int = 1000 , \$after: String) { timeTrackingLocationDetail(input: \$input) { locationDetail(first: \$first, after: \$after) { edges { node { id accuracy altitude latitude longitude speed confidence source createdAt deviceIdentifier meta { createdAt createdBy } } cursor } pageInfo { startCursor endCursor hasNextPage hasPreviousPage } } timeEntry { id startTime endTime duration billableStatus } } }"

    const val OPERATION_NAME: String = "GetLocationDetails"
  }
}
