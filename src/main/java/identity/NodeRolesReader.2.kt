package identity

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * List item reader; a null role makes the non-null cast throw.
 */
internal object NodeRolesReader : (ResponseReader.ListItemReader) -> MyAccountQuery.Role {
  override fun invoke(reader: ResponseReader.ListItemReader) =
      reader.readObject(NodeRoleReader) as MyAccountQuery.Role
}
