/*
 * Describes the GraphQL Float scalar and maps its values to kotlin.Float.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.CustomScalarType

class GraphQLFloat {
  companion object {
    val type : CustomScalarType = CustomScalarType(
        "Float",
        "kotlin.Float"
    )
  }
}
