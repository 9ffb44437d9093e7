/*
 * Describes one GraphQL query that looks up a worker by company and employee ID and, when the
 * worker is an Employee, returns the PDF file URL for its filtered payslips. The outer class holds
 * the inputs and exposes them as variables for the request body. It parses a response through
 * SimpleOperationResponseParser, which calls responseFieldMapper to build Data. Reading descends
 * through Data, WorkersByUserId, AsEmployee, Payslips, Renderings and Pdf, each reading its
 * private RESPONSE_FIELDS by index; the field arrays, readers and marshallers must therefore be
 * edited together.
 */
package payroll.queries

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

import payroll.type.CustomType
import payroll.type.EmployeePayslipConnectionFilter

/**
 * filterBy defaults to Input.absent(), which leaves the variable out entirely, while
 * Input.optional(null) makes it defined and sends an explicit null.
 */
data class GetDTEmployeePaycheckPDFQuery(
    val companyId: String,
    val employeeId: String,
    val filterBy: Input<EmployeePayslipConnectionFilter> = Input.absent()
) : Query<GetDTEmployeePaycheckPDFQuery.Data, GetDTEmployeePaycheckPDFQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Response data and returned data share one type, so nothing is wrapped.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * The response parser calls this with the root reader; Data.invoke then walks the whole tree.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer so that the BufferedSource overload does the actual
   * parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full query text and does not use automatic persisted queries; only the
   * three-argument overload lets callers change either flag.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters= scalarTypeAdapters
      )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // These keys must match the variableName entries in the RESPONSE_FIELDS arguments below. With
    // filterBy absent the map has two entries; with Input.optional(filter) it has three.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
          put("companyId", companyId)
          put("employeeId", employeeId)
          if (filterBy.defined) {
            put("filterBy", filterBy.value)
          }
        }

    // Both IDs are written through the ID custom type, so any scalar adapter registered for that
    // type decides how they are encoded.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeCustom("companyId", CustomType.ID, companyId)
        writer.writeCustom("employeeId", CustomType.ID, employeeId)
        if (filterBy.defined) {
          // A filter that is defined but null passes a null marshaller to writeObject.
          writer.writeObject("filterBy", filterBy.value?.marshaller())
        }
      }
    }
  }

  data class Data(
    val workersByUserId: List<WorkersByUserId>
  ) : Operation.Data {
    /**
     * Each worker is written through its own marshaller, in list order.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          it.writeList(RESPONSE_FIELDS[0], workersByUserId) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
          }
        }

    companion object {
      /**
       * The arguments refer to query variables by name; filterBy is not used here but on the
       * payslips field further down.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forList("workersByUserId", "workersByUserId", mapOf<String, Any>(
            "input" to mapOf<String, Any>(
              "companyId" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "companyId"
              ),
              "employeeId" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "employeeId"
              )
            )
          ), false, null)
      )

      /**
       * Both the list and each of its elements are forced non-null with !!, so a null list or a
       * null entry in the response throws a NullPointerException instead of producing Data.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          workersByUserId = reader.readList<WorkersByUserId>(RESPONSE_FIELDS[0])
            {
              it.readObject<WorkersByUserId> { reader -> WorkersByUserId(reader) }
            }!!.map { it!! }
      )
      
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        Data(it)
       }    }
  }

  data class WorkersByUserId(
    val __typename: String = "Worker",
    val asEmployee: AsEmployee?
  ) {
    /**
     * Writes the typename first and then the Employee fields inline through writeFragment; a null
     * asEmployee passes a null marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeFragment(asEmployee?.marshaller())
    }

    companion object {
      /**
       * The second entry only carries the type condition for the fragment, and its name repeats
       * __typename.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forFragment("__typename", "__typename", listOf(
              ResponseField.Condition.typeCondition(arrayOf("Employee"))
              )
      ))

      operator fun invoke(reader: ResponseReader): WorkersByUserId {
        // The !! requires every worker to carry __typename, which the query requests at every
        // level.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The reader applies the Employee type condition, so a worker whose __typename is anything
        // other than Employee yields null here instead of an AsEmployee.
        val asEmployee = reader.readFragment<AsEmployee>(
            RESPONSE_FIELDS[1]) { reader ->
            AsEmployee(reader)
          }
        return WorkersByUserId(
            __typename = __typename,
            asEmployee = asEmployee
        )
      }
      
      fun Mapper(): ResponseFieldMapper<WorkersByUserId> = ResponseFieldMapper {
        WorkersByUserId(it)
       }    }
  }

  /**
   * Holds the fields selected under the Employee fragment. Implementing WorkersByUserIdWorker
   * gives it a marshaller that the fragment write can use.
   */
  data class AsEmployee(
    val __typename: String = "Employee",
    val id: String,
    val payslips: Payslips?
  ) : WorkersByUserIdWorker {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          // The cast is needed because the mixed arrayOf is typed as an array of the base
          // ResponseField.
          writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
          writer.writeObject(RESPONSE_FIELDS[2], payslips?.marshaller())
    }

    companion object {
      /**
       * payslips is nullable, and its filterBy argument is taken from the query variable of the
       * same name.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forObject("payslips", "payslips", mapOf<String, Any>(
          "filterBy" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "filterBy"
          )
        ), true, null)
      )

      /**
       * id is read as a String through the ID custom type and forced non-null. payslips may be
       * null, and so may its renderings, so a missing result shows up as null at either level
       * instead of as an error.
       */
      operator fun invoke(reader: ResponseReader): AsEmployee = AsEmployee(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          payslips = reader.readObject<Payslips>(RESPONSE_FIELDS[2]) { reader ->
            Payslips(reader)
          }
      )
      
      fun Mapper(): ResponseFieldMapper<AsEmployee> = ResponseFieldMapper {
        AsEmployee(it)
       }    }
  }

  /**
   * Wraps the payslip connection, of which only renderings is selected.
   */
  data class Payslips(
    val __typename: String = "EmployeePayslipConnection",
    val renderings: Renderings?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeObject(RESPONSE_FIELDS[1], renderings?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("renderings", "renderings", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Payslips = Payslips(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          renderings = reader.readObject<Renderings>(RESPONSE_FIELDS[1]) { reader ->
            Renderings(reader)
          }
      )
      
      fun Mapper(): ResponseFieldMapper<Payslips> = ResponseFieldMapper {
        Payslips(it)
       }    }
  }

  /**
   * Sits between the nullable renderings and the mandatory pdf.
   */
  data class Renderings(
    val __typename: String = "EmployeePayslipsRenderings",
    val pdf: Pdf
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeObject(RESPONSE_FIELDS[1], pdf.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("pdf", "pdf", null, false, null)
      )

      /**
       * Unlike the fields above it, pdf is mandatory, so a null pdf object throws at the !!.
       */
      operator fun invoke(reader: ResponseReader): Renderings = Renderings(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          pdf = reader.readObject<Pdf>(RESPONSE_FIELDS[1]) { reader ->
            Pdf(reader)
          }!!
      )
      
      fun Mapper(): ResponseFieldMapper<Renderings> = ResponseFieldMapper {
        Renderings(it)
       }    }
  }

  /**
   * Holds the URL that the whole query exists to fetch.
   */
  data class Pdf(
    val __typename: String = "FileRendering",
    val fileUrl: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeString(RESPONSE_FIELDS[1], fileUrl)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("fileUrl", "fileUrl", null, false, null)
      )

      /**
       * A null or missing fileUrl throws at the !! instead of producing an empty Pdf.
       */
      operator fun invoke(reader: ResponseReader): Pdf = Pdf(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fileUrl = reader.readString(RESPONSE_FIELDS[1])!!
      )
      
      fun Mapper(): ResponseFieldMapper<Pdf> = ResponseFieldMapper {
        Pdf(it)
       }    }
  }

  /**
   * A worker's fragment type implements this so it can be marshalled without knowing its concrete
   * class.
   */
  interface WorkersByUserIdWorker {
    fun marshaller(): ResponseFieldMarshaller
  }


  companion object {
    /**
     * operationId() returns this as the operation's identifier; it is separate from OPERATION_NAME
     * and from the document text.
     */
    const val OPERATION_ID: String = "af6b8f472395045cf239aadd40efad0c9935a3895aaba9353f70a87d96500d11"

    /**
     * ${'$'} puts a literal dollar sign into the raw string, and trimMargin strips each line up to
     * its | marker. The minified result is what queryDocument() returns and what request bodies
     * include when withQueryDocument is true.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query getDTEmployeePaycheckPDF(${'$'}companyId: ID!, ${'$'}employeeId: ID!, ${'$'}filterBy: EmployeePayslipConnectionFilter) {
          |  workersByUserId(input: {companyId: ${'$'}companyId, employeeId: ${'$'}employeeId}) {
          |    __typename
          |    ... on Employee {
          |      id
          |      payslips(filterBy: ${'$'}filterBy) {
          |        __typename
          |        renderings {
          |          __typename
          |          pdf {
          |            __typename
          |            fileUrl
          |          }
          |        }
          |      }
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * Matches the name after query in QUERY_DOCUMENT, and name() returns it.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getDTEmployeePaycheckPDF"
    }
  }
}
