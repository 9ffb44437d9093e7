/*
 * Builds a MyAccountQuery.MyAccount by passing the given response reader straight to its
 * constructor.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataMyAccountReader : (ResponseReader) -> MyAccountQuery.MyAccount {
  override fun invoke(reader: ResponseReader) =
      MyAccountQuery.MyAccount(reader)
}
