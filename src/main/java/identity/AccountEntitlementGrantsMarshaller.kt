/*
 * Writes a list of EntitlementGrant values, one nested object per element, using each element's
 * own marshaller.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseWriter
import identity.GetUserProfilesQuery.EntitlementGrant

internal object AccountEntitlementGrantsMarshaller : Function2<List<EntitlementGrant?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<EntitlementGrant?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing, and a null element passes a null marshaller to writeObject.
    list?.forEach { listItem ->
      listItemWriter.writeObject(listItem?.marshaller())
    }
  }
}
