/*
 * Maps a response reader to Profiles by passing it straight to MyAccountQuery.Profiles.invoke,
 * reading no fields itself.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.MyAccountQuery.Profiles

public object ProfilesMapper : ResponseFieldMapper<Profiles> {
  public override fun map(responseReader: ResponseReader): Profiles =
      MyAccountQuery.Profiles.invoke(responseReader)
}
