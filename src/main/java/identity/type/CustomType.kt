/*
 * Declares the ID scalar, carried on the client as kotlin.String.
 */
package identity.type

import com.apollographql.apollo.api.ScalarType

public enum class CustomType : ScalarType {
  ID {
    public override fun className(): String = "kotlin.String"

    public override fun typeName(): String = "ID"
  }
}
