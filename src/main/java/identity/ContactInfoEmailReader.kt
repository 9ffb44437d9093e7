/*
 * Builds a MyAccountQuery.Email by passing the whole response reader straight to its constructor.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader

internal object ContactInfoEmailReader : (ResponseReader) -> MyAccountQuery.Email {
  override fun invoke(reader: ResponseReader) =
      MyAccountQuery.Email(reader)
}
