/*
 * Delegates to AccountProfile.invoke, so profile parsing can be passed around as a function value.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.AccountProfile

internal object AccountProfileReader : Function1<ResponseReader, AccountProfile> {
  override fun invoke(reader: ResponseReader) = AccountProfile.invoke(reader)
}
