/*
 * Writes a nullable list of Edge values item by item, each through its own marshaller.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseWriter
import identity.GetUserProfilesQuery.Edge

object ProfileSearchEdgesWriter : (
  List<Edge>?,
  ResponseWriter.ListItemWriter
) -> Unit {

  override operator fun invoke(list: List<Edge>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    // A null list writes no items at all.
    list?.forEach {
      listItemWriter.writeObject(it.marshaller())
    }
  }
}
