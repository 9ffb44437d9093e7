/*
 * Writes each Role in the list as a list item object; a null role passes null to writeObject, and
 * a null list writes nothing.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseWriter

internal object NodeRolesWriter : (List<MyAccountQuery.Role?>?, ResponseWriter.ListItemWriter) -> Unit  {
  override fun invoke(
    list: List<MyAccountQuery.Role?>?,
    listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach { role ->

      listItemWriter.writeObject(role?.marshaller())
    }
  }
}
