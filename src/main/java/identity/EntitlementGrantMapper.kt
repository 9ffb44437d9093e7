/*
 * ResponseFieldMapper that parses a single EntitlementGrant by handing the reader to
 * EntitlementGrant.invoke and returns the result as Any?.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.EntitlementGrant

class EntitlementGrantMapper(): ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader) = EntitlementGrant.invoke(responseReader)
}
