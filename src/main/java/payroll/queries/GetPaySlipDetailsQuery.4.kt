package payroll.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

class GetPaySlipDetailsQuery : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {

  data class CalculatedCompensationDetail(
    val __typename: String = "CalculatedCompensationDetail",
    val rate: Rate?,
    val hours: Double?,
    val source: String?
  ) {

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // A null rate writes a null object rather than skipping the field.
      writer.writeObject(RESPONSE_FIELDS[1], rate?.marshaller())
      writer.writeDouble(RESPONSE_FIELDS[2], hours)
      writer.writeString(RESPONSE_FIELDS[3], source)
    }

    companion object {

      /**
       * Reader and marshaller address fields by index, so the order of this array must match
       * positions 0 to 3 used in both.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(name = "__typename", responseName = "__typename", arguments = null, optional = false, conditions = null),
        ResponseField.forObject(name = "rate", responseName = "rate", arguments = null, optional = true, conditions = null),
        ResponseField.forDouble(name = "hours", responseName = "hours", arguments = null, optional = true, conditions = null),
        ResponseField.forString(name = "source", responseName = "source", arguments = null, optional = true, conditions = null)
      )

      /**
       * Only __typename is required; rate, hours and source may each be null in the response and
       * stay null here.
       */
      operator fun invoke(reader: ResponseReader): CalculatedCompensationDetail = reader.run {
        CalculatedCompensationDetail(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          rate = readObject<Rate>(RESPONSE_FIELDS[1]) { reader ->
            Rate(reader)
          },
          hours = readDouble(RESPONSE_FIELDS[2]),
          source = readString(RESPONSE_FIELDS[3])
        )
      }

      fun Mapper(): ResponseFieldMapper<CalculatedCompensationDetail> = ResponseFieldMapper.invoke { CalculatedCompensationDetail(it) }
    }
  }

  companion object {

    val QUERY_DOCUMENT: String

    val OPERATION_NAME: OperationName
  }

  /**
   * The default __typename is the schema type name, which differs from this class name.
   */
  data class Compensation(
    val __typename: String = "PayslipCalculatedCompensation",
    val employeeCompensation: EmployeeCompensation,
    val calculatedCompensationDetail: CalculatedCompensationDetail,
    val calculatedCompensationAccumulationAmount: CalculatedCompensationAccumulationAmount
  ) {

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], employeeCompensation.marshaller())
      writer.writeObject(RESPONSE_FIELDS[2], calculatedCompensationDetail.marshaller())
      writer.writeObject(RESPONSE_FIELDS[3], calculatedCompensationAccumulationAmount.marshaller())
    }

    companion object {

      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(name = "__typename", responseName = "__typename", arguments = null, optional = false, conditions = null),
        ResponseField.forObject(name = "employeeCompensation", responseName = "employeeCompensation", arguments = null, optional = false, conditions = null),
        ResponseField.forObject(name = "calculatedCompensationDetail", responseName = "calculatedCompensationDetail", arguments = null, optional = false, conditions = null),
        ResponseField.forObject(name = "calculatedCompensationAccumulationAmount", responseName = "calculatedCompensationAccumulationAmount", arguments = null, optional = false, conditions = null)
      )

      /**
       * Every nested object is forced non-null, so a response missing any of them fails the whole
       * parse rather than producing a partial Compensation.
       */
      operator fun invoke(reader: ResponseReader): Compensation = reader.run {
        Compensation(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          employeeCompensation = readObject<EmployeeCompensation>(RESPONSE_FIELDS[1]) { reader ->
            EmployeeCompensation(reader)
          }!!,
          calculatedCompensationDetail = readObject<CalculatedCompensationDetail>(RESPONSE_FIELDS[2]) { reader ->
            CalculatedCompensationDetail(reader)
          }!!,
          calculatedCompensationAccumulationAmount = readObject<CalculatedCompensationAccumulationAmount>(RESPONSE_FIELDS[3]) { reader ->
            CalculatedCompensationAccumulationAmount(reader)
          }!!
        )
      }

      fun Mapper(): ResponseFieldMapper<Compensation> = ResponseFieldMapper.invoke { Compensation(it) }
    }
  }

  data class Data(
    val workersByUserId: List<WorkersByUserId>
  ) : Operation.Data {

    /**
     * The list is non-null in this class, so the safe call never skips writing items.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], workersByUserId) { value, listItemWriter ->
        value?.forEach { value1 ->
          listItemWriter.writeObject(value1.marshaller())
        }
      }
    }

    companion object {

      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList(name = "workersByUserId", responseName = "workersByUserId", arguments = mapOf("input" to mapOf("kind" to "Variable", "variableName" to "input")), optional = false, conditions = null)
      )

      /**
       * A null list or any null element throws a NullPointerException here, which matches the
       * field being declared non-optional; an empty list is accepted.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          workersByUserId = readList<WorkersByUserId>(RESPONSE_FIELDS[0]) { reader ->
            reader.readObject<WorkersByUserId> { reader ->
              WorkersByUserId(reader)
            }
          }!!.map { it!! }
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }
    }
  }
}
