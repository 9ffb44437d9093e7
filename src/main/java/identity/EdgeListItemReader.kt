/*
 * Turns one list item into an Edge by reading it as a nested object through EdgeReader.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Edge

object EdgeListItemReader : (ResponseReader.ListItemReader) -> Edge {

  override operator fun invoke(reader: ResponseReader.ListItemReader): Edge = reader.readObject(EdgeReader)
}
