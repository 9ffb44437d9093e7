package identity

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Builds one Role; NodeRolesReader passes it to readObject per item.
 */
internal object NodeRoleReader : (ResponseReader) -> MyAccountQuery.Role {
  override fun invoke(reader: ResponseReader) =
      MyAccountQuery.Role(reader)
}
