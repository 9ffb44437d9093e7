/*
 * Function object that parses an Account from a reader by delegating to Account.invoke.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Account

internal object NodeAccountReader : Function1<ResponseReader, Account> {
  override fun invoke(reader: ResponseReader) = Account.invoke(reader)
}
