/*
 * Adapts AccountProfile.invoke to Apollo's ResponseFieldMapper interface. Each map call parses one
 * AccountProfile from the reader and returns it as Any?.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.AccountProfile

class AccountProfileMapper(): ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader) = AccountProfile.invoke(responseReader)
}
