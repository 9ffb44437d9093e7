/*
 * ResponseFieldMapper for ProfileSearch: its map method hands the reader to ProfileSearch.invoke
 * and returns the parsed result as Any?, as the interface requires.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.ProfileSearch

class ProfileSearchMapper(): ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader) = ProfileSearch.invoke(responseReader)
}
