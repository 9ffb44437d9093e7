/*
 * Describes a variable-free GraphQL query for a list of view elements, and the typed result it
 * parses into. The Apollo runtime sends the id, name and document text, parses the response with
 * the adapter from adapter(), and uses rootField() with its selection tree for cache reads and
 * writes. Each Element keeps its __typename plus one nullable field per inline fragment, set when
 * the element's type matches that fragment.
 */
package com.intuit.workforcekmm.WorkforceCore

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceCore.adapter.GetDynamicViewQuery_ResponseAdapter
import com.intuit.workforcekmm.WorkforceCore.selections.GetDynamicViewQuerySelections

@Suppress("RemoveRedundantQualifierName", "UNUSED_PARAMETER", "RedundantVisibilityModifier", "PublicApiImplicitType", "unused")
class GetDynamicViewQuery : Query<GetDynamicViewQuery.Data> {


  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * Left empty because the query declares no variables.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
  }

  override fun adapter(): Adapter<Data> = GetDynamicViewQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField =
      CompiledField.Builder(
        name = "data",
        type = com.intuit.workforcekmm.WorkforceCore.type.Query.type
      )
      .selections(GetDynamicViewQuerySelections.__root)
      .build()

  val ignoreErrors: Boolean = false

  /**
   * With no variables, every instance asks for the same data, so any two instances of this class
   * are equal and share one hash code.
   */
  override fun equals(other: Any?): Boolean = other!=null && other::class == this::class

  override fun hashCode(): Int = this::class.hashCode()


  public data class Data(
    public val getFTUView: GetFTUView?,
  ) : Query.Data

  public data class GetFTUView(
    public val elements: List<Element?>?,
  ) {
    /**
     * Returns null when elements is null; otherwise drops null entries, so [a, null, b] gives [a,
     * b].
     */
    public fun elementsFilterNotNull(): List<Element>? = elements?.filterNotNull()


  }

  public data class Element(
    public val __typename: String,
    public val onTitle: OnTitle?,
    public val onImage: OnImage?,
    public val onButton: OnButton?,
    public val onSimpleText: OnSimpleText?,
    public val onSpacer: OnSpacer?,
  )

  public data class OnTitle(
    public val __typename: String,
    public val text: String,
  )

  public data class OnImage(
    public val __typename: String,
    public val name: String,
  )

  public data class OnButton(
    public val __typename: String,
    public val text: String,
  )

  public data class OnSimpleText(
    public val __typename: String,
    public val text: String,
  )

  public data class OnSpacer(
    public val __typename: String,
  )

  public companion object {
    /**
     * Returned by id() to identify this operation to the server.
     */
    public const val OPERATION_ID: String =
        "2dbba6e4a1b35be45c2d94fa88cde5e6d3cdc84f84f4c4b659d5af193ae56a85"

    /**
     * Sent as the query text; its fragments and fields mirror the Element and On classes, so they
     * must change together.
     */
    public val OPERATION_DOCUMENT: String
      get() = "query GetDynamicView { getFTUView { elements { __typename ... on Title { __typename text } ... on Image { __typename name } ... on Button { __typename text } ... on SimpleText { __typename text } ... on Spacer { __typename } } } }"

    public const val OPERATION_NAME: String = "GetDynamicView"
  }
}
