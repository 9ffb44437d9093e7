/*
 * Describes the GraphQL Int scalar and maps its values to kotlin.Int.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.CustomScalarType

class GraphQLInt {
  companion object {
    val type : CustomScalarType = CustomScalarType(
        "Int",
        "kotlin.Int"
    )
  }
}
