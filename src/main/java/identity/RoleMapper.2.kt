package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.MyAccountQuery.Role

/**
 * Stateless singleton; Role.invoke holds the actual field reading for Role.
 */
public object RoleMapper : ResponseFieldMapper<Role> {
  public override fun map(responseReader: ResponseReader): Role =
      MyAccountQuery.Role.invoke(responseReader)
}
