/*
 * Maps two GraphQL scalars to Kotlin classes, so DateTime values stay untyped as Any.
 */
package galvelio.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
  DATETIME {
    override fun typeName(): String = "DateTime"

    override fun className(): String = "kotlin.Any"
  },

  ID {
    override fun typeName(): String = "ID"

    override fun className(): String = "kotlin.String"
  }
}
