/*
 * Declares the Button object type, one member of the ContainerElement union.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class Button {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Button")
      .build()
  }
}
