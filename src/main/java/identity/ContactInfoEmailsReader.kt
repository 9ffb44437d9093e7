/*
 * Reads one list element as a nested object, lets ContactInfoEmailReader build it, then casts the
 * result to Email.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader

internal object ContactInfoEmailsReader : (ResponseReader.ListItemReader) -> MyAccountQuery.Email {
  override fun invoke(reader: ResponseReader.ListItemReader) =
      reader.readObject(ContactInfoEmailReader) as MyAccountQuery.Email
}
