/*
 * Writes each Edge of a list as an object item, using the marshaller that Edge supplies.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseWriter
import identity.MyAccountQuery.Edge

public object ProfilesListWriter : Function2<List<Edge>?, ResponseWriter.ListItemWriter, Unit> {
  public override fun invoke(list: List<Edge>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items at all.
    list?.forEach { listItemValue ->
      listItemWriter.writeObject(listItemValue.marshaller())
    }
  }
}
