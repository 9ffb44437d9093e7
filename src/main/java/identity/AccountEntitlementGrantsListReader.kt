/*
 * Reads one list element as an EntitlementGrant: readObject opens the element's nested object and
 * hands that reader to AccountEntitlementGrantReader, which parses the fields.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.EntitlementGrant

internal object AccountEntitlementGrantsListReader : Function1<ResponseReader.ListItemReader, EntitlementGrant> {
  override fun invoke(reader: ResponseReader.ListItemReader): identity.GetUserProfilesQuery.EntitlementGrant = reader.readObject<EntitlementGrant> {
    AccountEntitlementGrantReader.invoke(it)
  }
}
