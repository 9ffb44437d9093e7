/*
 * Function object that delegates to Role.invoke to parse a Role from a reader.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Role

internal object NodeRoleReader : Function1<ResponseReader, Role> {
  override fun invoke(reader: ResponseReader) = Role.invoke(reader)
}
