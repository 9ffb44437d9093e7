/*
 * ResponseFieldMapper that builds Preferences from the reader through Preferences.invoke and
 * returns the parsed value typed as Any?.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Preferences

class PreferencesMapper(): ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader) = Preferences.invoke(responseReader)
}
