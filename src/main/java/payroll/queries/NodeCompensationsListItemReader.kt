/*
 * Reads one item of a Compensation list by passing NodeCompensationReader to the item's object
 * reader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.Compensation

private object NodeCompensationsListItemReader : Function1<ResponseReader.ListItemReader, Compensation?> {
  /**
   * The nullable return type lets a null list item come back as null.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): Compensation? =
      reader.readObject<Compensation>(NodeCompensationReader)
}
