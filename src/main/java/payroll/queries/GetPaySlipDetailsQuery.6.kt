package payroll.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import payroll.type.CustomType

class GetPaySlipDetailsQuery(
) : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {

    data class EmployeeCompensation(val __typename: String = "EmployeeCompensation",
        val employerCompensation: EmployerCompensation) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], this@EmployeeCompensation.__typename)
          writer.writeObject(RESPONSE_FIELDS[1],
          								this@EmployeeCompensation.employerCompensation.marshaller())
        }
      }

      companion object {
        /**
         * Entries are addressed by position, so their order must match the indexes used in
         * marshaller and invoke.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forObject("employerCompensation", "employerCompensation", null, false, null)
            )

        operator fun invoke(reader: ResponseReader): EmployeeCompensation {
          // Every field here is declared non-null, so `!!` makes a response that omits one fail
          // with NullPointerException rather than build a partial object.
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val employerCompensation = reader.readObject<EmployerCompensation>(RESPONSE_FIELDS[1]) {
            reader ->
            EmployerCompensation(reader)
          }!!
          return EmployeeCompensation(__typename, employerCompensation)
        }

        /**
         * Wraps invoke so this type can be handed to Apollo wherever a ResponseFieldMapper is
         * expected.
         */
        fun Mapper(): ResponseFieldMapper<EmployeeCompensation> {
          return ResponseFieldMapper { invoke(it) }
        }
      }
    }


    data class EmployeeContributionAccumulationAmount(val __typename: String =
        "EmployeeContributionAccumulationAmount", val currentAmount: Any,
        val toDateAmounts: List<ToDateAmount1>) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], this@EmployeeContributionAccumulationAmount.__typename)
          // The cast holds only while index 1 is built with forCustomType; changing that entry to
          // another kind of field makes this throw ClassCastException.
          writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField,
          								this@EmployeeContributionAccumulationAmount.currentAmount)
          writer.writeList(RESPONSE_FIELDS[2], this@EmployeeContributionAccumulationAmount.toDateAmounts) {
            listItems, listItemWriter ->
            listItems?.forEach { listItem -> listItemWriter.writeObject(listItem.marshaller()) }
          }
        }
      }

      companion object {
        /**
         * Indexes into this array must line up in both the marshaller and invoke; reordering
         * entries without updating both reads and writes the wrong field.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("currentAmount", "currentAmount", null, false, CustomType.MONEY, null),
            ResponseField.forList("toDateAmounts", "toDateAmounts", null, false, null)
            )

        operator fun invoke(reader: ResponseReader): EmployeeContributionAccumulationAmount {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          // currentAmount is read as the MONEY custom type and kept as Any, so its concrete class
          // depends on how MONEY is mapped for this client.
          val currentAmount = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
          val toDateAmounts = reader.readList<ToDateAmount1>(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<ToDateAmount1> { reader ->
            ToDateAmount1(reader)
          } }!!
        	// The reader returns a list of nullable items, so each element is forced non-null
        	// here; a null entry inside toDateAmounts throws NullPointerException instead of being
        	// dropped.
        	return EmployeeContributionAccumulationAmount(__typename, currentAmount,
                											  toDateAmounts.map{ it!! })
        }

        fun Mapper(): ResponseFieldMapper<EmployeeContributionAccumulationAmount> {
          return ResponseFieldMapper { invoke(it) }
        }
      }
    }


    data class EmployeeDeduction(
      val __typename: String = "EmployeeDeduction",
      val active: Boolean,
      val deductionPolicy: DeductionPolicy
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
                                        writer.writeString(RESPONSE_FIELDS[0],
                                                           this@EmployeeDeduction.__typename)
                                        writer.writeBoolean(RESPONSE_FIELDS[1],
                                                            this@EmployeeDeduction.active)
                                        writer.writeObject(RESPONSE_FIELDS[2],
                                                           this@EmployeeDeduction.deductionPolicy.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forBoolean("active", "active", null, false, null),
            ResponseField.forObject("deductionPolicy", "deductionPolicy", null, false, null)
            )

        operator fun invoke(reader: ResponseReader): EmployeeDeduction {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          // A missing or null active flag throws here instead of defaulting to false.
          val active = reader.readBoolean(RESPONSE_FIELDS[1])!!
          val deductionPolicy = reader.readObject<DeductionPolicy>(RESPONSE_FIELDS[2]) { reader ->
            DeductionPolicy(reader)
          }!!
          return EmployeeDeduction(__typename, active, deductionPolicy)
        }

        fun Mapper(): ResponseFieldMapper<EmployeeDeduction> {
          return ResponseFieldMapper { invoke(it) }
        }
      }
    }


}
