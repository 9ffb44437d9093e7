/*
 * Writes each Email in the list as a list item object, using that email's own marshaller; a null
 * list writes nothing.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ContactInfoEmailsWriter : (List<MyAccountQuery.Email>?, ResponseWriter.ListItemWriter) -> Unit  {
  override fun invoke(
    list: List<MyAccountQuery.Email>?,
    listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach { email ->

      listItemWriter.writeObject(email.marshaller())
    }
  }
}
