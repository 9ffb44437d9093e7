/*
 * Lays out, as Apollo compiled selection trees, which fields the getFTUView query reads from a
 * response. The tree runs root field getFTUView (a DynamicView), then its elements list typed by
 * the ContainerElement union, then one inline fragment per union member. Each list is built from
 * the lists declared above it, and object properties are initialized top to bottom, so any nested
 * list must stay declared before the list that uses it. Only __root is public; the inner lists are
 * reachable solely through it.
 */
package com.intuit.workforcekmm.WorkforceCore.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.intuit.workforcekmm.WorkforceCore.type.ContainerElement
import com.intuit.workforcekmm.WorkforceCore.type.DynamicView
import com.intuit.workforcekmm.WorkforceCore.type.GraphQLString

public object GetDynamicViewQuerySelections {
  /**
   * Read when an element's concrete type is Title: a non-null __typename plus non-null text.
   */
  private val __onTitle: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "text",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * Same shape as the Title selection, but an Image reads name instead of text.
   */
  private val __onImage: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  private val __onButton: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "text",
      type = GraphQLString.type.notNull()
    ).build()
  )

  private val __onSimpleText: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "text",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * A Spacer selects nothing beyond __typename, so it carries no data except its type.
   */
  private val __onSpacer: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * The __typename selected outside the fragments gives each element's concrete type, and each
   * fragment lists only its own type in possibleTypes. For example, an element whose __typename is
   * Button matches only the Button fragment, and so reads __typename and text.
   */
  private val __elements: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledFragment.Builder(
      typeCondition = "Title",
      possibleTypes = listOf("Title")
    ).selections(__onTitle).build(),
    CompiledFragment.Builder(
      typeCondition = "Image",
      possibleTypes = listOf("Image")
    ).selections(__onImage).build(),
    CompiledFragment.Builder(
      typeCondition = "Button",
      possibleTypes = listOf("Button")
    ).selections(__onButton).build(),
    CompiledFragment.Builder(
      typeCondition = "SimpleText",
      possibleTypes = listOf("SimpleText")
    ).selections(__onSimpleText).build(),
    CompiledFragment.Builder(
      typeCondition = "Spacer",
      possibleTypes = listOf("Spacer")
    ).selections(__onSpacer).build()
  )

  /**
   * The elements field has no notNull on the list or its items, so both the list and each entry
   * may be null.
   */
  private val __getFTUView: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "elements",
      type = ContainerElement.type.list()
    ).selections(__elements).build()
  )

  /**
   * The single public entry point: getFTUView is a nullable DynamicView field whose selections
   * nest everything above.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "getFTUView",
      type = DynamicView.type
    ).selections(__getFTUView).build()
  )
}
