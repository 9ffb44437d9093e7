/*
 * Wraps EntitlementGrant.invoke as a function object, so it can be passed wherever a
 * reader-to-grant function is expected.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.EntitlementGrant

internal object AccountEntitlementGrantReader : Function1<ResponseReader, EntitlementGrant> {
  override fun invoke(reader: ResponseReader) = EntitlementGrant.invoke(reader)
}
