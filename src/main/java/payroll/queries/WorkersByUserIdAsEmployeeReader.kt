/*
 * Reads an optional AsEmployee from the reader through AsEmployee.invoke, passing along a null
 * result.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.AsEmployee

object WorkersByUserIdAsEmployeeReader : Function1<ResponseReader, AsEmployee?> {
    override fun invoke(reader: ResponseReader): AsEmployee? = AsEmployee.invoke(reader)
}
