/*
 * Function object that parses a ProfileSearch from a reader by calling ProfileSearch.invoke
 * directly.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.ProfileSearch

internal object DataProfileSearchReader : Function1<ResponseReader, ProfileSearch> {
  override fun invoke(reader: ResponseReader) = ProfileSearch.invoke(reader)
}
