/*
 * Reads one item of an ExternalId list by passing NodeExternalIdReader to the item's object
 * reader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.ExternalId

private object NodeExternalIdsListItemReader : Function1<ResponseReader.ListItemReader, ExternalId?> {
  /**
   * The nullable return type lets a null list item come back as null.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): ExternalId? =
      reader.readObject<ExternalId>(NodeExternalIdReader)
}
