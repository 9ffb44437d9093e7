/*
 * ResponseFieldMapper that builds an EntitlementGrantProductOffering from the reader by delegating
 * to EntitlementGrantProductOffering.invoke and returns the typed result as Any?.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.EntitlementGrantProductOffering

class EntitlementGrantProductOfferingMapper(): ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader) =
      EntitlementGrantProductOffering.invoke(responseReader)
}
