package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CustomScalarType

/**
 * The `String` scalar type represents textual data, represented as UTF-8
 * character sequences. The String type is most often used by GraphQL to
 * represent free-form human-readable text. All response formats must support
 * string representations, and that representation must be used here.
 */
public class GraphQLString {
  public companion object {
    /**
     * ID also maps to kotlin.String, so the two are told apart only by the name in this
     * descriptor.
     */
    public val type: CustomScalarType = CustomScalarType(
      name = "String",
      className = "kotlin.String"
    )
  }
}
