/*
 * Holds the ObjectType descriptor for Image, a ContainerElement member whose selection reads name.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class Image {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Image").build()
  }
}
