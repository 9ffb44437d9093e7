package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type

import com.apollographql.apollo3.api.CustomScalarType

/**
 * The String scalar type represents textual data, represented as UTF-8
 * character sequences. The String type is most often used by GraphQL to
 * represent free-form human-readable text.
 */
public class GraphQLString {
  public companion object {
    /**
     * String maps to kotlin.String; the selections wrap this type with notNull for every text
     * field.
     */
    public val type: CustomScalarType = CustomScalarType(
      name = "String",
      "kotlin.String"
    )
  }
}
