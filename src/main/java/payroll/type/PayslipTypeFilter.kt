/*
 * Builds a payslip type filter input from four optional criteria and serialises only the ones the
 * caller set. Each PayslipType is written as its raw string.
 */
package payroll.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/** Input filter for payslip types. */
data class PayslipTypeFilter(
  val eq: Input<PayslipType> = Input.absent(),
  val ne: Input<PayslipType> = Input.absent(),
  val in_: Input<List<PayslipType>> = Input.absent(),
  val nin: Input<List<PayslipType>> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if(eq.defined) {
      // An absent input writes nothing, while a defined one holding null passes null for the key.
      writer.writeString("eq", eq.value?.rawValue)
    }
    if(ne.defined) {
      writer.writeString("ne", ne.value?.rawValue)
    }
    if(in_.defined) {
      // The Kotlin name in_ avoids the keyword, but the key written is "in". A null list is passed
      // as null rather than as a list writer.
      writer.writeList("in", in_.value?.let { it ->
        InputFieldWriter.ListWriter { listItemWriter ->
          for(item_ in it) {
            listItemWriter.writeString(item_.rawValue)
          }
        }
      })
    }
    if(nin.defined) {
      writer.writeList("nin", nin.value?.let { it ->
        InputFieldWriter.ListWriter { listItemWriter ->
          for(item_ in it) {
            listItemWriter.writeString(item_.rawValue)
          }
        }
      })
    }
  }
}
