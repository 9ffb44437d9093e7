/*
 * Builds a MyAccountQuery.PersonInfo by passing the response reader straight to its constructor.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader

internal object NodePersonInfoReader : (ResponseReader) -> MyAccountQuery.PersonInfo {
  override fun invoke(reader: ResponseReader) =
      MyAccountQuery.PersonInfo(reader)
}
