/*
 * Function object that parses a Preferences value by passing the reader to Preferences.invoke.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Preferences

internal object AccountProfilePreferencesReader : Function1<ResponseReader, Preferences> {
  override fun invoke(reader: ResponseReader) = Preferences.invoke(reader)
}
