/*
 * Writes a list of Role values, one nested object per element, through each Role's marshaller.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseWriter
import identity.GetUserProfilesQuery.Role

internal object NodeRolesMarshaller : Function2<List<Role?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<Role?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items, and a null Role gives writeObject a null marshaller.
    list?.forEach { listItem ->
      listItemWriter.writeObject(listItem?.marshaller())
    }
  }
}
