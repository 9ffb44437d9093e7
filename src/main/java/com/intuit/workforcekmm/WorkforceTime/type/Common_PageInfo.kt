package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

/**
 * Pagination information for paged query results
 */
public class Common_PageInfo {
  public companion object {
    /**
     * Carries only the schema name; the page fields are not declared in this descriptor.
     */
    public val type: ObjectType = ObjectType.Builder(
      name = "Common_PageInfo"
    ).build()
  }
}
