/*
 * ResponseFieldMapper that parses an Internationalization value through
 * Internationalization.invoke and returns it typed as Any? to satisfy the interface.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Internationalization

class InternationalizationMapper(): ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader) = Internationalization.invoke(responseReader)
}
