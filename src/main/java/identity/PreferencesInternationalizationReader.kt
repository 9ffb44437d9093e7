/*
 * Function object that parses an Internationalization value by passing the given reader directly
 * to Internationalization.invoke.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Internationalization

internal object PreferencesInternationalizationReader : Function1<ResponseReader, Internationalization> {
  override fun invoke(reader: ResponseReader) = Internationalization.invoke(reader)
}
