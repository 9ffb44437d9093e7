/*
 * Reads one element of a deduction list as an object and turns it into a
 * GetPaySlipDetailsQuery.Deduction through DeductionReader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * List item reader for deduction field
 */
internal object DeductionListItemReader : Function1<ResponseReader.ListItemReader, GetPaySlipDetailsQuery.Deduction> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetPaySlipDetailsQuery.Deduction = reader.readObject<GetPaySlipDetailsQuery.Deduction>(DeductionReader)
}
