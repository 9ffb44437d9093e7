/*
 * Reads one list element as a nested object, lets ContactInfoPhoneNumberReader build it, then
 * casts the result to PhoneNumber.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader

internal object ContactInfoPhoneNumbersReader : (ResponseReader.ListItemReader) -> MyAccountQuery.PhoneNumber {
  override fun invoke(reader: ResponseReader.ListItemReader) =
      reader.readObject(ContactInfoPhoneNumberReader) as MyAccountQuery.PhoneNumber
}
