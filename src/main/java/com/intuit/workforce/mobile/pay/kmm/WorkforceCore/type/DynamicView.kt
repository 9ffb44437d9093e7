/*
 * Declares the DynamicView object type, which getFTUView returns and which holds the elements
 * list.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class DynamicView {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "DynamicView")
      .build()
  }
}
