/*
 * Declares the Image object type, a ContainerElement union member selected by name.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class Image {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Image")
      .build()
  }
}
