/*
 * Builds a MyAccountQuery.Profiles by passing the given response reader straight to its
 * constructor.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader

internal object MyAccountProfilesReader : (ResponseReader) -> MyAccountQuery.Profiles {
  override fun invoke(reader: ResponseReader) =
      MyAccountQuery.Profiles(reader)
}
