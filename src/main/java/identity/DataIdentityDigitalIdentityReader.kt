/*
 * Builds a MyAccountQuery.IdentityDigitalIdentity by passing the response reader straight to its
 * constructor, with no other handling.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataIdentityDigitalIdentityReader : (ResponseReader) -> MyAccountQuery.IdentityDigitalIdentity {
  override fun invoke(reader: ResponseReader) =
      MyAccountQuery.IdentityDigitalIdentity(reader)
}
