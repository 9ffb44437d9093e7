/*
 * Defines the ContainerElement union from the Title, Image, Button, SimpleText and Spacer
 * descriptors held in their companions.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.UnionType

public class ContainerElement {
  public companion object {
    public val type: UnionType = UnionType("ContainerElement", Title.type, Image.type, Button.type,
        SimpleText.type, Spacer.type)
  }
}
