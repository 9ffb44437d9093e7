/*
 * Reads one list element as a Role: readObject enters the element's object, and NodeRoleReader
 * then parses its fields.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Role

internal object NodeRolesReader : Function1<ResponseReader.ListItemReader, Role> {
  override fun invoke(reader: ResponseReader.ListItemReader): identity.GetUserProfilesQuery.Role = reader.readObject<Role> {
    NodeRoleReader.invoke(it)
  }
}
