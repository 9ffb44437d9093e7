/*
 * Builds a Deduction from the reader's current object through the Deduction.invoke factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.Deduction

object NodeDeductionReader : Function1<ResponseReader, Deduction> {
    override fun invoke(reader: ResponseReader): Deduction = Deduction.invoke(reader)
}
