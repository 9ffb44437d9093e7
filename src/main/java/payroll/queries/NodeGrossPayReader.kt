/*
 * Builds a GrossPay from the reader's current object through the GrossPay.invoke factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.GrossPay

object NodeGrossPayReader : Function1<ResponseReader, GrossPay> {
    override fun invoke(reader: ResponseReader): GrossPay = GrossPay.invoke(reader)
}
