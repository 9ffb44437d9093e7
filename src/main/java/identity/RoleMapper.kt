/*
 * Maps a response reader to GetUserProfilesQuery.Role by delegating to Role's invoke; the mapper
 * keeps no state.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RoleMapper : ResponseFieldMapper<GetUserProfilesQuery.Role> {

  override fun map(responseReader: ResponseReader): GetUserProfilesQuery.Role = GetUserProfilesQuery.Role.invoke(responseReader)
}
