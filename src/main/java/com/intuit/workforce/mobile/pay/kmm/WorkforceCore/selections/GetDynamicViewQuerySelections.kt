/*
 * Describes, as nested lists of compiled selections, the shape of the getFTUView query: a nullable
 * DynamicView whose elements field is a list of ContainerElement union values. Each list is built
 * from the lists declared above it, with each parent field taking its child list as selections.
 * Only __root is public.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type.ContainerElement
import com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type.DynamicView
import com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type.GraphQLString

public object GetDynamicViewQuerySelections {
  /**
   * These are the fields read when an element is a Title, and both strings are declared non-null.
   * Image, Button and SimpleText follow the same pattern, with Image reading name instead of text.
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
   * Spacer has no data field here, so only __typename is selected.
   */
  private val __onSpacer: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * The outer __typename names each element's concrete type. A fragment applies only when that
   * name is in its possibleTypes, so a Button element reads only the fields in __onButton.
   */
  private val __elements: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledFragment.Builder(
      typeCondition = "Title",
      possibleTypes = listOf(
        "Title"
      )
    ).selections(
      selections = __onTitle
    ).build(),
    CompiledFragment.Builder(
      typeCondition = "Image",
      possibleTypes = listOf(
        "Image"
      )
    ).selections(
      selections = __onImage
    ).build(),
    CompiledFragment.Builder(
      typeCondition = "Button",
      possibleTypes = listOf(
        "Button"
      )
    ).selections(
      selections = __onButton
    ).build(),
    CompiledFragment.Builder(
      typeCondition = "SimpleText",
      possibleTypes = listOf(
        "SimpleText"
      )
    ).selections(
      selections = __onSimpleText
    ).build(),
    CompiledFragment.Builder(
      typeCondition = "Spacer",
      possibleTypes = listOf(
        "Spacer"
      )
    ).selections(
      selections = __onSpacer
    ).build()
  )

  /**
   * Both the elements list and its items are nullable, since neither is wrapped in notNull.
   */
  private val __getFTUView: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "elements",
      type = ContainerElement.type.list()
    ).selections(
      selections = __elements
    ).build()
  )

  /**
   * This must stay declared after every list it references, because object properties initialize
   * in textual order and an earlier reference would see null.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "getFTUView",
      type = DynamicView.type
    ).selections(
      selections = __getFTUView
    ).build()
  )
}
