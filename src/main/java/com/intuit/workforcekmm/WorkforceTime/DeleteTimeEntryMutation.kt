/*
 * Defines a GraphQL mutation for Apollo Kotlin that deletes a time entry, given one input object.
 * The client writes that input as JSON variables through serializeVariables, sends the operation
 * text or its id, and parses the reply through adapter() into Data. The reply has a single field
 * that carries __typename plus two inline-fragment slots, one for success and one for error.
 * rootField links the response to the generated selection tree.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.adapter.DeleteTimeEntryMutation_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.DeleteTimeEntryMutation_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.selections.DeleteTimeEntryMutationSelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_DeleteTimeEntryInput

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveRedundantQualifierName", "RedundantVisibilityModifier")
data class DeleteTimeEntryMutation(
  val input: TimeTracking_DeleteTimeEntryInput,
) : Mutation<DeleteTimeEntryMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Declared in the body rather than the constructor, so equals, hashCode and copy ignore it; it
   * starts false.
   */
  var ignoreErrors: Boolean = false

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ) {
    // The final argument reads from the adapter context whether boolean variables that have
    // default values are written as well.
    DeleteTimeEntryMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)
  }

  /**
   * obj() wraps the generated adapter so that it reads a JSON object into Data.
   */
  override fun adapter(): Adapter<Data> = DeleteTimeEntryMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField {
    // The root field is named "data" and typed as the schema's Mutation root, with the generated
    // selections beneath it.
    return CompiledField.Builder(
      name = "data",
      type = com.intuit.workforcekmm.WorkforceTime.type.Mutation.type
    ).selections(DeleteTimeEntryMutationSelections.__root).build()
  }

  data class Data(
    val timeTrackingDeleteTimeEntry: TimeTrackingDeleteTimeEntry?,
  ) : Mutation.Data

  /**
   * __typename decides which fragment field is filled; a type that matches neither fragment leaves
   * both null.
   */
  data class TimeTrackingDeleteTimeEntry(
    val __typename: String,
    val onTimeTracking_DeleteTimeEntryPayload: OnTimeTracking_DeleteTimeEntryPayload?,
    val onTimeTracking_DeleteTimeEntryError: OnTimeTracking_DeleteTimeEntryError?,
  )

  data class OnTimeTracking_DeleteTimeEntryPayload(
    val __typename: String,
    val successCode: Any,
    val deleted: String,
  )

  data class OnTimeTracking_DeleteTimeEntryError(
    val __typename: String,
    val errorCode: Any,
    val message: String?,
    val details: String?,
    val subCode: String?,
  )

  companion object {
    /**
     * Returned by id() as a fixed identifier for this operation.
     */
    const val OPERATION_ID: String =
        "8a1de632ed6c7cc32f2602f539c45d4796e048a42a1a03291f0894afe874941d"

    const val OPERATION_NAME: String = "deleteTimeEntry"

    /**
     * A getter rather than a const, so the string is concatenated on each access; \$ keeps Kotlin
     * from templating, so "$input" reaches the server literally.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "mutation deleteTimeEntry(" +
        "\$input: TimeTracking_DeleteTimeEntryInput!" +
        ") { timeTrackingDeleteTimeEntry(input: \$input) { " +
        "__typename " +
        "... on TimeTracking_DeleteTimeEntryPayload { " +
        "__typename " +
        "successCode " +
        "deleted } " +
        "... on TimeTracking_DeleteTimeEntryError { " +
        "__typename " +
        "errorCode " +
        "message " +
        "details " +
        "subCode } } }"
  }
}
