/*
 * Declares the Title object type, a ContainerElement union member carrying text.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class Title {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Title")
      .build()
  }
}
