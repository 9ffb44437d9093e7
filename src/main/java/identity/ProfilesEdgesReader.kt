/*
 * Reads one list item as an object and builds an Edge from it through MyAccountQuery.Edge.invoke.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.MyAccountQuery.Edge

public object ProfilesEdgesReader : Function1<ResponseReader.ListItemReader, Edge> {
  public override fun invoke(reader: ResponseReader.ListItemReader): Edge =
      reader.readObject<Edge> {
        MyAccountQuery.Edge.invoke(it)
      }
}
