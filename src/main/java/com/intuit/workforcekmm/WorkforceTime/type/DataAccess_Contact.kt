package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.InterfaceType

/**
 * Contact holds the basic information about any contact.
 */
public class DataAccess_Contact {
  public companion object {
    /**
     * This is an interface type, so a response value always names one of its concrete implementing
     * types.
     */
    public val type: InterfaceType = InterfaceType.Builder(
      name = "DataAccess_Contact"
    ).build()
  }
}
