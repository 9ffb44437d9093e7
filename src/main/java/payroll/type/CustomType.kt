/*
 * Pairs each GraphQL custom scalar name with the Kotlin class its values are typed as.
 */
package payroll.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
  DATE {
    override fun typeName(): String = "Date"

    override fun className(): String = "kotlin.Any"
  },
  DATETIME {
    override fun typeName(): String = "DateTime"

    override fun className(): String = "kotlin.Any"
  },
  ID {
    override fun typeName(): String = "ID"

    // Only ID maps to a concrete class; the other scalars stay kotlin.Any.
    override fun className(): String = "kotlin.String"
  },
  MONEY {
    override fun typeName(): String = "Money"

    override fun className(): String = "kotlin.Any"
  }
}
