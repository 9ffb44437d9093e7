/*
 * Reads one employee tax list item by delegating its nested object to NodeEmployeeTaxReader and
 * casting to EmployeeTax.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.EmployeeTax

object NodeEmployeeTaxListReader : Function1<ResponseReader.ListItemReader, EmployeeTax> {
    override fun invoke(reader: ResponseReader.ListItemReader): EmployeeTax = reader.readObject(NodeEmployeeTaxReader) as EmployeeTax
}
