/*
 * Writes each PhoneNumber in the list as a list item object, using that number's own marshaller; a
 * null list writes no items at all.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ContactInfoPhoneNumbersWriter : (List<MyAccountQuery.PhoneNumber>?, ResponseWriter.ListItemWriter) -> Unit  {
  override fun invoke(
    list: List<MyAccountQuery.PhoneNumber>?,
    listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach { phoneNumber ->

      listItemWriter.writeObject(phoneNumber.marshaller())
    }
  }
}
