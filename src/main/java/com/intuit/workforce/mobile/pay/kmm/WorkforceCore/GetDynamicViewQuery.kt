/*
 * Describes a GraphQL query with no variables that fetches a list of view elements, each of which
 * can be a title, image, button, simple text or spacer. Apollo sends the operation using
 * document(), name() and id(), and writes no variables. It parses the response through adapter()
 * into the nested Data, GetFTUView and Element classes, and rootField() gives the matching
 * selection tree.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforceCore

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforce.mobile.pay.kmm.WorkforceCore.adapter.GetDynamicViewQuery_ResponseAdapter
import com.intuit.workforce.mobile.pay.kmm.WorkforceCore.selections.GetDynamicViewQuerySelections

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName", "RedundantVisibilityModifier",
    "RedundantVisibilityModifier", "RedundantExplicitType", "EnumEntryName", "ClassName", "FunctionName",
    "PropertyName", "UnnecessaryVariable", "SpellCheckingInspection", "LocalVariableName", "JSUnresolvedVariable",
    "JSUnresolvedFunction", "RedundantVisibilityModifier", "JSUnusedLocalSymbols", "PropertyName", "MemberVisibilityCanBePrivate",
    "PrivatePropertyName", "FunctionName")
public class GetDynamicViewQuery() : Query<GetDynamicViewQuery.Data> {
  public val ignoreErrors: Boolean = false

  // The query has no variables, so any two instances are equal.
  public override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass

  /**
   * Every instance hashes to its class's hash, so instances that equals treats as equal always
   * share a hash code.
   */
  public override fun hashCode(): Int = this::class.hashCode()

  public override fun document(): String = OPERATION_DOCUMENT

  public override fun name(): String = OPERATION_NAME

  public override fun id(): String = OPERATION_ID

  /**
   * The body is empty because the operation declares no variables, so nothing is written to the
   * writer.
   */
  public override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ) {
  }

  /**
   * obj() wraps the generated Data adapter so it reads and writes the response's data object.
   */
  public override fun adapter(): Adapter<Data> = GetDynamicViewQuery_ResponseAdapter.Data.obj()

  /**
   * Builds the root "data" field on the schema's Query type, with its selections taken from the
   * generated selections, so the tree lines up with OPERATION_DOCUMENT.
   */
  public override fun rootField(): CompiledField {
    val _field = CompiledField.Builder(
      name = "data",
      type = com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type.Query.type
    ).selections(GetDynamicViewQuerySelections.__root)
    return _field.build()
  }

  public data class Data(
    public val getFTUView: GetFTUView?,
  ) : Query.Data

  public data class GetFTUView(
    public val elements: List<Element?>?,
  ) {
    /**
     * This drops null entries but keeps a null list as null; for example, [a, null, b] becomes [a,
     * b].
     */
    public fun elementsFilterNotNull(): List<Element>? = elements?.filterNotNull()
  }

  /**
   * __typename names the concrete type, and only the on* field for a matching fragment is expected
   * to be set; a Button element fills onButton and leaves the other four null.
   */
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
    public const val OPERATION_ID: String =
        "2dbba6e4a1b35be45c2d94fa88cde5e6d3cdc84f84f4c4b659d5af193ae56a85"

    /**
     * The document text must match the fields that the adapter and the selections expect.
     */
    public val OPERATION_DOCUMENT: String
      get() = "query GetDynamicView { getFTUView { elements { __typename ... on Title { __typename text } ... on Image { __typename name } ... on Button { __typename text } ... on SimpleText { __typename text } ... on Spacer { __typename } } } }"

    public const val OPERATION_NAME: String = "GetDynamicView"
  }
}
