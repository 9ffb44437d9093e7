package payroll.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Filtering criteria for the PayslipNetPayDirectDepositStatus enum
 */
data class PayslipNetPayDirectDepositStatusFilter(
  /**
   * Operators that expect a list of PayslipNetPayDirectDepositStatus are provided in the
   * corresponding fields (in_ and nin)
   */
  val eq: Input<PayslipNetPayDirectDepositStatus?> = Input.absent(),
  val ne: Input<PayslipNetPayDirectDepositStatus?> = Input.absent(),
  /**
   * List version of eq, sent as "in"
   */
  val in_: Input<List<PayslipNetPayDirectDepositStatus>?> = Input.absent(),
  /**
   * List version of ne
   */
  val nin: Input<List<PayslipNetPayDirectDepositStatus>?> = Input.absent()
) : InputType {
  /**
   * Absent fields are never written. A field defined with a null value is still written, as an
   * explicit null.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (eq.defined) {
      writer.writeString("eq", eq.value?.rawValue)
    }
    if (ne.defined) {
      writer.writeString("ne", ne.value?.rawValue)
    }
    if (in_.defined) {
      // The key is "in" because `in` is a Kotlin keyword. Each item is sent as its rawValue, in
      // list order, and duplicates are kept.
      writer.writeList("in", in_.value?.let { _in ->
        InputFieldWriter.ListWriter { listItemWriter ->
          _in.forEach { it ->
            listItemWriter.writeString(it.rawValue)
          }
        }
      })
    }
    // A defined null list writes null, while an empty list writes an empty array.
    if (nin.defined) {
      writer.writeList("nin", nin.value?.let { _nin ->
        InputFieldWriter.ListWriter { listItemWriter ->
          _nin.forEach { it ->
            listItemWriter.writeString(it.rawValue)
          }
        }
      })
    }
  }
}
