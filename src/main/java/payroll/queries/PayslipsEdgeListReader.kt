/*
 * Reads one payslip edge list item through PayslipsEdgeReader, keeping the result nullable.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.Edge
import payroll.queries.GetYTDPaySlipsQuery.PayslipsEdgeReader

object PayslipsEdgeListReader : Function1<ResponseReader.ListItemReader, Edge?> {
    /**
     * The cast targets Edge?, so a null item stays null in the resulting list.
     */
    override fun invoke(reader: ResponseReader.ListItemReader): Edge? = reader.readObject(PayslipsEdgeReader) as Edge?
}
