/*
 * Builds an EmployeeTax from the reader's current object through the EmployeeTax.invoke factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.EmployeeTax

object NodeEmployeeTaxReader : Function1<ResponseReader, EmployeeTax> {
    override fun invoke(reader: ResponseReader): EmployeeTax = EmployeeTax.invoke(reader)
}
