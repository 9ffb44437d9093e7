/*
 * Function object wrapping EntitlementGrantProductOffering.invoke, so the offering parser can be
 * passed wherever a reader-to-offering function is required.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.EntitlementGrantProductOffering

internal object EntitlementGrantProductOfferingReader :
    Function1<ResponseReader, EntitlementGrantProductOffering> {
  override fun invoke(reader: ResponseReader) = EntitlementGrantProductOffering.invoke(reader)
}
