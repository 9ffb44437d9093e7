/*
 * Declares the Spacer object type, a ContainerElement union member selected only by __typename.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class Spacer {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Spacer")
      .build()
  }
}
