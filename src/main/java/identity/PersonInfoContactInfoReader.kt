/*
 * Builds a MyAccountQuery.ContactInfo by passing the response reader straight to its constructor.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader

internal object PersonInfoContactInfoReader : (ResponseReader) -> MyAccountQuery.ContactInfo {
  override fun invoke(reader: ResponseReader) =
      MyAccountQuery.ContactInfo(reader)
}
