/*
 * Defines an Apollo GraphQL query that asks for the PDF rendering of an employee's payslip and
 * returns its file URL, nested as company, employee, payslips, renderings and pdf. A caller builds
 * the query from an employee id and an optional paycheck id. The private variables object turns
 * those into both the variables map and the request writer, using the same names that the query
 * document and the argument maps refer to. On the way back, parse hands the response to the
 * library parser, which starts at Data.invoke, and each nested type's invoke reads its fields
 * through its own RESPONSE_FIELDS array and builds the next level down. Each marshaller writes
 * those same fields in the same order, so a parsed tree can be written out again.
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

/**
 * The two constructor values are the only state, and data class equality covers just them. The
 * variables object built from them is a private body property. paycheckId defaults to absent,
 * which leaves it out of the variables altogether.
 */
data class GetEmployeePaycheckPDFQuery(
  val employeeId: String,
  val paycheckId: Input<String> = Input.absent()
) : Query<GetEmployeePaycheckPDFQuery.Data, GetEmployeePaycheckPDFQuery.Data, Operation.Variables> {
  override fun operationId(): String {
    return OPERATION_ID
  }

  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  /**
   * Data is already the type callers receive, so it is returned unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? {
    return data
  }

  /**
   * Builds a mapper that starts reading at the root Data; it behaves the same as Data.Mapper().
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return ResponseFieldMapper { Data.invoke(it) }
  }

  override fun variables(): Operation.Variables {
    return variables
  }

  /**
   * The other three parse overloads all end here, wrapping a ByteString in a Buffer and supplying
   * the default scalar adapters where none are given.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  }

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      {
    return parse(Buffer().write(byteString), scalarTypeAdapters)
  }

  override fun parse(source: BufferedSource): Response<Data> {
    return parse(source, ScalarTypeAdapters.DEFAULT)
  }

  override fun parse(byteString: ByteString): Response<Data> {
    return parse(byteString, ScalarTypeAdapters.DEFAULT)
  }

  /**
   * Sends the full query text with automatic persisted queries off: autoPersistQueries is false
   * and withQueryDocument is true.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return composeRequestBody(false, true, scalarTypeAdapters)
  }

  override fun composeRequestBody(): ByteString {
    return composeRequestBody(ScalarTypeAdapters.DEFAULT)
  }

  /**
   * Every composeRequestBody overload ends here, so the request defaults live only in the shorter
   * overloads above.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    return OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
    )
  }

  override fun name(): OperationName {
    return OPERATION_NAME
  }

  /**
   * Built once per instance from the constructor values. Both views below must use the names
   * employeeId and paycheckId, because the argument maps in Company and Employee look variables up
   * by those names.
   */
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["employeeId"] = employeeId
      // Input.defined tells an absent paycheck id, which leaves the key out, apart from one that
      // was set, whose value is written even when it is null.
      if (paycheckId.defined) {
        result["paycheckId"] = paycheckId.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      // employeeId goes through the custom ID scalar adapter to match the ID! type declared in the
      // query, while paycheckId is written as a plain string to match String.
      return InputFieldMarshaller { writer ->
        writer.writeCustom("employeeId", CustomType.ID, employeeId)
        if (paycheckId.defined) {
          writer.writeString("paycheckId", paycheckId.value)
        }
      }
    }
  }

  /**
   * Root of the response. company is nullable, so a null company reads as Data(null) instead of
   * failing.
   */
  data class Data(
    val company: Company?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], company?.marshaller())
      }
    }

    companion object {
      /**
       * Each RESPONSE_FIELDS array is read by index in its type's marshaller and invoke, so adding
       * or reordering a field means updating both.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("company", "company", null, true, null)
      )

      /**
       * readObject passes the nested reader to Company.invoke only when the field holds an object;
       * a null company stays null.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
            company = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
              Company.invoke(reader)
            }
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { Data.invoke(it) }
      }
    }
  }

  /**
   * The __typename default only matters when a Company is built by hand; invoke always passes the
   * value read from the response.
   */
  data class Company(
    val __typename: String = "Company",
    val id: String,
    val employee: Employee?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast is needed because writeCustom takes a CustomTypeField, and it holds because
        // index 1 was created with forCustomType.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[2], employee?.marshaller())
      }
    }

    companion object {
      /**
       * The employee argument map, whose kind is Variable, names the operation variable
       * employeeId, mirroring employee(id: $employeeId) in the document.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forObject("employee", "employee", mapOf<String, Any>(
              "id" to mapOf<String, Any>(
                  "kind" to "Variable",
                  "variableName" to "employeeId"
              )
          ), true, null)
      )

      /**
       * __typename and id are non-null, so a null value read for either makes !! throw a
       * NullPointerException instead of building a partial Company.
       */
      operator fun invoke(reader: ResponseReader): Company {
        return Company(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
            employee = reader.readObject(RESPONSE_FIELDS[2]) { reader ->
              Employee.invoke(reader)
            }
        )
      }

      fun Mapper(): ResponseFieldMapper<Company> {
        return ResponseFieldMapper { Company.invoke(it) }
      }
    }
  }

  data class Employee(
    val __typename: String = "Employee",
    val id: String,
    val payslips: Payslips?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[2], payslips?.marshaller())
      }
    }

    companion object {
      /**
       * Nests the paycheckId variable as payslipId inside filterBy, mirroring payslips(filterBy:
       * {payslipId: $paycheckId}).
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forObject("payslips", "payslips", mapOf<String, Any>(
              "filterBy" to mapOf<String, Any>(
                  "payslipId" to mapOf<String, Any>(
                      "kind" to "Variable",
                      "variableName" to "paycheckId"
                  )
              )
          ), true, null)
      )

      /**
       * Same reading pattern as Company: the non-null fields use !!, and payslips may be null.
       */
      operator fun invoke(reader: ResponseReader): Employee {
        return Employee(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
            payslips = reader.readObject(RESPONSE_FIELDS[2]) { reader ->
              Payslips.invoke(reader)
            }
        )
      }

      fun Mapper(): ResponseFieldMapper<Employee> {
        return ResponseFieldMapper { Employee.invoke(it) }
      }
    }
  }

  data class Payslips(
    val __typename: String = "EmployeePayslipConnection",
    val renderings: Renderings?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], renderings?.marshaller())
      }
    }

    companion object {
      /**
       * The renderings arguments are constants and refer to no variable. They are stored as
       * strings in the map, while the document passes them as the boolean literals true and false.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("renderings", "renderings", mapOf<String, Any>(
              "input" to mapOf<String, Any>(
                  "usePrintPreferences" to "true",
                  "isPrintPaycheck" to "false"
              )
          ), true, null)
      )

      operator fun invoke(reader: ResponseReader): Payslips {
        return Payslips(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            renderings = reader.readObject(RESPONSE_FIELDS[1]) { reader ->
              Renderings.invoke(reader)
            }
        )
      }

      fun Mapper(): ResponseFieldMapper<Payslips> {
        return ResponseFieldMapper { Payslips.invoke(it) }
      }
    }
  }

  /**
   * Unlike the levels above, pdf is non-null. invoke applies !! to the pdf object, and the
   * marshaller calls pdf.marshaller() without a null check.
   */
  data class Renderings(
    val __typename: String = "EmployeePayslipsRenderings",
    val pdf: Pdf
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], pdf.marshaller())
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("pdf", "pdf", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Renderings {
        return Renderings(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            pdf = reader.readObject(RESPONSE_FIELDS[1]) { reader ->
              Pdf.invoke(reader)
            }!!
        )
      }

      fun Mapper(): ResponseFieldMapper<Renderings> {
        return ResponseFieldMapper { Renderings.invoke(it) }
      }
    }
  }

  /**
   * Leaf of the tree, holding the fileUrl that callers want. Both fields must be present, or
   * invoke throws.
   */
  data class Pdf(
    val __typename: String = "FileRendering",
    val fileUrl: String
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], fileUrl)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("fileUrl", "fileUrl", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Pdf {
        return Pdf(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fileUrl = reader.readString(RESPONSE_FIELDS[1])!!
        )
      }

      fun Mapper(): ResponseFieldMapper<Pdf> {
        return ResponseFieldMapper { Pdf.invoke(it) }
      }
    }
  }

  companion object {
    /**
     * Fixed identifier for the operation, kept paired with QUERY_DOCUMENT; a change to the
     * document text needs a matching new value.
     */
    const val OPERATION_ID: String =
        "68e8d5de2a999a2cd7563b96a5ea4a4b3f8083b8e9a0e16b75ee6f7ffed1291f"

    /**
     * Minified once when the companion loads. The ${'$'} escapes put literal GraphQL variable
     * dollar signs into the raw string, and each level's selection order matches its
     * RESPONSE_FIELDS array.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
          query getEmployeePaycheckPDF(${'$'}employeeId: ID!, ${'$'}paycheckId: String) {
            company {
              __typename
              id
              employee(id: ${'$'}employeeId) {
                __typename
                id
                payslips(filterBy: {payslipId: ${'$'}paycheckId}) {
                  __typename
                  renderings(input: {usePrintPreferences: true, isPrintPaycheck: false}) {
                    __typename
                    pdf {
                      __typename
                      fileUrl
                    }
                  }
                }
              }
            }
          }
      """
    )

    /**
     * Returns the same name the document declares after the query keyword.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String {
        return "getEmployeePaycheckPDF"
      }
    }
  }
}
