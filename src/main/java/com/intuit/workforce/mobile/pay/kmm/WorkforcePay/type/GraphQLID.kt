/*
 * Describes the GraphQL ID scalar, held as kotlin.String, which the query selects for workers and
 * payslips.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.CustomScalarType

class GraphQLID {
  companion object {
    val type : CustomScalarType = CustomScalarType(
        "ID",
        "kotlin.String"
    )
  }
}
