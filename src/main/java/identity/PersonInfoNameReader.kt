/*
 * Builds a MyAccountQuery.Name by passing the response reader straight to its constructor.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader

internal object PersonInfoNameReader : (ResponseReader) -> MyAccountQuery.Name {
  override fun invoke(reader: ResponseReader) =
      MyAccountQuery.Name(reader)
}
