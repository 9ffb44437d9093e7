/*
 * Declares ContainerElement as a union of five object types, matching the five fragments selected
 * for each element.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type

import com.apollographql.apollo3.api.UnionType

public class ContainerElement {
  public companion object {
    public val type: UnionType = UnionType(
      name = "ContainerElement",
      Title.type,
      Image.type,
      Button.type,
      SimpleText.type,
      Spacer.type
    )
  }
}
