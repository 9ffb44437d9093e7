package payroll.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * To apply greater than or equal filter: 
 * ```
 *   endDate: {
 *     gte: 1522578000000
 *   }
 * ```
 * 
 * To apply less than or equal filter: 
 * ```
 *   endDate: {
 *     lte: 1522831507854
 *   }
 * ```
 * 
 * To apply equal filter: 
 * ```
 *   endDate: {
 *     gte: 1522578000000,
 *     lte: 1522578000000
 *   }
 * ```
 */
data class DateFilter(
  val gte: Input<Any> = Input.absent(),
  val lte: Input<Any> = Input.absent()
) : InputType {
  /**
   * Only defined bounds are sent. An absent bound is left out of the request, while a bound
   * defined with a null value is still passed to the writer.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (gte.defined) {
      writer.writeCustom("gte", CustomType.DATE, gte.value)
    }
    if (lte.defined) {
      writer.writeCustom("lte", CustomType.DATE, lte.value)
    }
  }
}
