/*
 * Describes the GraphQL String scalar as kotlin.String. The query uses it for the non-null
 * __typename field.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.CustomScalarType

class GraphQLString {
  companion object {
    val type : CustomScalarType = CustomScalarType(
        "String",
        "kotlin.String"
    )
  }
}
