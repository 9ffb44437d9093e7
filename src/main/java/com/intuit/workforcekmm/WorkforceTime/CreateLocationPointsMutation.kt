/*
 * Describes one GraphQL mutation that sends a location-points input and decodes the typed reply.
 * The serialization methods hand the input to the variables adapter for writing as JSON, and hand
 * the reply to the response adapter, which fills the nested data classes. The result is either a
 * success payload or an error object, and the returned `__typename` decides which one. The
 * constants in the companion object supply the operation's id, name and query text.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.adapter.CreateLocationPointsMutation_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.CreateLocationPointsMutation_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.selections.CreateLocationPointsMutationSelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateLocationPointsInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForType

/**
 * Mutation that creates location points for time tracking.
 */

data class CreateLocationPointsMutation(
  val input: TimeTracking_CreateLocationPointsInput
) : Mutation<CreateLocationPointsMutation.Data> {
  /**
   * Declared in the class body rather than the constructor, so it is excluded from equals,
   * hashCode and copy and is always false.
   */
  val ignoreErrors: Boolean = false
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ) {
    // The final flag is read from the adapter context and decides whether default boolean values
    // are written along with the input.
    CreateLocationPointsMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)
  }

  /**
   * obj() wraps the generated response adapter so it reads the top-level JSON object into Data.
   */
  override fun adapter(): Adapter<Data> =
      CreateLocationPointsMutation_ResponseAdapter.Data.obj()

  /**
   * Builds a field named "data" typed as the schema's Mutation root, carrying the generated
   * selection tree.
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data",
      com.intuit.workforcekmm.WorkforceTime.type.Mutation.type)
      .selections(CreateLocationPointsMutationSelections.__root)
      .build()

  data class Data(
    val timeTrackingCreateLocationPoints: TimeTrackingCreateLocationPoints?
  ) : Mutation.Data

  /**
   * The document queries two inline fragments, so only the fragment matching `__typename` is
   * filled; any other typename leaves both null.
   */
  data class TimeTrackingCreateLocationPoints(
    val __typename: String,
    val onTimeTracking_CreateLocationPointsPayload:
        OnTimeTracking_CreateLocationPointsPayload?,
    val onTimeTracking_CreateLocationPointsError:
        OnTimeTracking_CreateLocationPointsError?
  )

  /**
   * Custom scalar fields here are typed Any, so callers must cast `successCode` themselves.
   */
  data class OnTimeTracking_CreateLocationPointsPayload(
    val successCode: Any,
    val createdLocationPoints: CreatedLocationPoints?
  )

  data class CreatedLocationPoints(
    val timeFor: TimeFor?,
    val timeForType: TimeTracking_TimeForType?,
    val timeForContactDAS: TimeForContactDAS?,
    val locationPoints: List<LocationPoint?>?
  )

  /**
   * Works like the outer result, where an employee or vendor id is filled according to
   * `__typename`.
   */
  data class TimeFor(
    val __typename: String,
    val onWorkerManagement_Employee: OnWorkerManagement_Employee?,
    val onCommerce_Vendor: OnCommerce_Vendor?
  )

  data class OnWorkerManagement_Employee(
    val id: String
  )

  data class OnCommerce_Vendor(
    val id: String
  )

  data class TimeForContactDAS(
    val id: String
  )

  /**
   * `accuracy`, `altitude`, `latitude`, `longitude` and `createdAt` are non-null but untyped Any.
   */
  data class LocationPoint(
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

  data class OnTimeTracking_CreateLocationPointsError(
    val errorCode: Any,
    val message: String?,
    val details: String?,
    val subCode: String?
  )

  companion object {
        const val OPERATION_ID: String = "cbe75e1f61e2e1dd914eeec042fff3203cd8d637fb91d69c8d552b74454ca54f"
        const val OPERATION_NAME: String = "CreateLocationPoints"
        // `$input` is escaped so Kotlin does not interpolate it, and the selected fields mirror
        // the data classes above.
        val OPERATION_DOCUMENT: String =
        "mutation CreateLocationPoints(\$input: TimeTracking_CreateLocationPointsInput!) { timeTrackingCreateLocationPoints(input: \$input) { __typename ... on TimeTracking_CreateLocationPointsPayload { successCode createdLocationPoints { timeFor { __typename ... on WorkerManagement_Employee { id } ... on Commerce_Vendor { id } } timeForType timeForContactDAS { id } locationPoints { id accuracy altitude latitude longitude speed confidence source createdAt deviceIdentifier meta { createdAt createdBy } } } } ... on TimeTracking_CreateLocationPointsError { errorCode message details subCode } } }"
  }
}
