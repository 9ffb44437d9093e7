/*
 * Builds a MyAccountQuery.PhoneNumber by passing the given response reader straight to its
 * constructor.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader

internal object ContactInfoPhoneNumberReader : (ResponseReader) -> MyAccountQuery.PhoneNumber {
  override fun invoke(reader: ResponseReader) =
      MyAccountQuery.PhoneNumber(reader)
}
