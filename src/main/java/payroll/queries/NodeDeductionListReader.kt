/*
 * Reads one deduction list item by delegating its nested object to NodeDeductionReader, then
 * casting the result to Deduction.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.Deduction

object NodeDeductionListReader : Function1<ResponseReader.ListItemReader, Deduction> {
    override fun invoke(reader: ResponseReader.ListItemReader): Deduction = reader.readObject(NodeDeductionReader) as Deduction
}
