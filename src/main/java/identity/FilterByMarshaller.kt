/*
 * Writes the query's filterBy value as the input object field named filterBy, using that value's
 * own marshaller.
 */
package identity

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class FilterByMarshaller(
  private val query: GetUserProfilesQuery
) : InputFieldMarshaller {

  override fun marshal(writer: InputFieldWriter) {
    writer.writeObject("filterBy", query.filterBy.marshaller())
  }
}
