/*
 * Defines a GraphQL query with no variables that fetches break rules as a connection of edges,
 * each wrapping a node with an id, meta timestamps, a name and several flags. Requests are built
 * by composeRequestBody, which passes this operation and the minified QUERY_DOCUMENT to
 * OperationRequestBodyComposer. Replies come back through the parse overloads, which all lead to
 * SimpleOperationResponseParser. That parser uses responseFieldMapper, which starts at Data.invoke
 * and descends through BreakRules, Edge, Node and Meta, each reading the fields listed in its own
 * RESPONSE_FIELDS array. The marshaller methods walk the same tree the other way, writing each
 * field by the same array positions.
 */
package brivador.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import brivador.type.CustomType

/**
 * Data is both the operation data type and the wrapped data type, and plain Operation.Variables is
 * used because the query takes no arguments.
 */
class GetBreakRulesQuery : Query<GetBreakRulesQuery.Data, GetBreakRulesQuery.Data,
  Operation.Variables> {
  override fun operationId() = OPERATION_ID

  override fun queryDocument() = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Returns the shared empty variables, so no variable values go into the request body.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * Builds the root Data from a reader on the response's data object; every nested object is built
   * inside Data.invoke, not here.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<GetBreakRulesQuery.Data> = ResponseFieldMapper { __reader ->
    GetBreakRulesQuery.Data(__reader)
  }

  /**
   * This is the overload that actually parses; the other three either wrap a ByteString in a
   * Buffer or supply ScalarTypeAdapters.DEFAULT, and then delegate here.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetBreakRulesQuery.Data> = SimpleOperationResponseParser.parse(source, this,
      scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<GetBreakRulesQuery.Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource):
      Response<GetBreakRulesQuery.Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the bytes into a fresh okio Buffer so the BufferedSource overload can read them.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetBreakRulesQuery.Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * The default body carries the full query document text and sets autoPersistQueries to false.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters):
      ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Both flags go to the composer unchanged, so the caller alone decides whether the document text
   * is included.
   */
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

  /**
   * Returns the data as-is, since the data type and the wrapped type are the same.
   */
  override fun wrapData(__operationData: Data?): GetBreakRulesQuery.Data? = __operationData

  /**
   * Root of the result tree; breakRules is declared optional, so it is null when the response
   * gives null for that field.
   */
  data class Data(
    val breakRules: BreakRules?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        // A null breakRules writes a null object for the field instead of skipping it.
        writer.writeObject(RESPONSE_FIELDS[0], breakRules?.marshaller())
      }
    }

    companion object {
      /**
       * invoke and marshaller both index this array by position, so the field order here must
       * match the order used in both.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forObject("breakRules", "breakRules", null, true, null)
      )

      /**
       * readObject runs the block only when the field holds an object; for a null field it yields
       * null without calling BreakRules.invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          breakRules = readObject(RESPONSE_FIELDS[0]) { reader ->
              BreakRules.invoke(reader)
          }
        )
      }

      /**
       * Gives the same result as invoke, wrapped as a mapper for callers that need a
       * ResponseFieldMapper.
       */
      fun Mapper(): ResponseFieldMapper<GetBreakRulesQuery.Data> = ResponseFieldMapper { reader ->
        Data.invoke(reader)
      }
    }
  }

  /**
   * The __typename default applies only to direct construction; invoke always takes the value read
   * from the response.
   */
  data class BreakRules(
    val __typename: String = "BreakRuleConnection",
    val edges: List<Edge?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // A null edges list skips the forEach, and each null element inside the list is written as
        // a null object.
        writer.writeList(RESPONSE_FIELDS[1], edges) { value, listItemWriter ->
          value?.forEach { edge -> listItemWriter.writeObject(edge?.marshaller()) }
        }
      }
    }

    companion object {
      /**
       * __typename is marked non-optional and is read with !!, so a null value throws
       * NullPointerException; edges may be null.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("edges", "edges", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): BreakRules = reader.run {
        BreakRules(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          edges = readList(RESPONSE_FIELDS[1]) { reader ->
              reader.readObject<Edge> { reader1 ->
                Edge.invoke(reader1)
              }
          }
        )
      }

      fun Mapper(): ResponseFieldMapper<BreakRules> = ResponseFieldMapper { reader ->
        BreakRules.invoke(reader)
      }
    }
  }

  /**
   * One entry of the connection; node is optional and stays null when the response has no node for
   * this edge.
   */
  data class Edge(
    val __typename: String = "BreakRuleEdge",
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], node?.marshaller())
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("node", "node", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Edge = reader.run {
        Edge(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          node = readObject(RESPONSE_FIELDS[1]) { reader ->
              Node.invoke(reader)
          }
        )
      }

      fun Mapper(): ResponseFieldMapper<Edge> = ResponseFieldMapper { reader ->
        Edge.invoke(reader)
      }
    }
  }

  /**
   * Apart from __typename, every field is nullable and mirrors an optional entry in
   * RESPONSE_FIELDS.
   */
  data class Node(
    val __typename: String = "BreakRule",
    val id: String?,
    val meta: Meta?,
    val name: String?,
    val enabled: Boolean?,
    val breakDuration: Int?,
    val paid: Boolean?,
    val allowManual: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast is needed because writeCustom takes a CustomTypeField, and the entry at index 1
        // is built with forCustomType and CustomType.ID.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[2], meta?.marshaller())
        writer.writeString(RESPONSE_FIELDS[3], name)
        writer.writeBoolean(RESPONSE_FIELDS[4], enabled)
        writer.writeInt(RESPONSE_FIELDS[5], breakDuration)
        writer.writeBoolean(RESPONSE_FIELDS[6], paid)
        writer.writeBoolean(RESPONSE_FIELDS[7], allowManual)
      }
    }

    companion object {
      /**
       * Indices 0 to 7 follow the write order in marshaller and the read order in invoke, so an
       * added field has to go in all three places at the same position.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
          ResponseField.forObject("meta", "meta", null, true, null),
          ResponseField.forString("name", "name", null, true, null),
          ResponseField.forBoolean("enabled", "enabled", null, true, null),
          ResponseField.forInt("breakDuration", "breakDuration", null, true, null),
          ResponseField.forBoolean("paid", "paid", null, true, null),
          ResponseField.forBoolean("allowManual", "allowManual", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Node = reader.run {
        Node(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          meta = readObject(RESPONSE_FIELDS[2]) { reader ->
              Meta.invoke(reader)
          },
          name = readString(RESPONSE_FIELDS[3]),
          enabled = readBoolean(RESPONSE_FIELDS[4]),
          breakDuration = readInt(RESPONSE_FIELDS[5]),
          paid = readBoolean(RESPONSE_FIELDS[6]),
          allowManual = readBoolean(RESPONSE_FIELDS[7])
        )
      }

      fun Mapper(): ResponseFieldMapper<Node> = ResponseFieldMapper { reader ->
        Node.invoke(reader)
      }
    }
  }

  /**
   * Unlike Node, every field here is non-null: all three are marked non-optional and read with !!,
   * so a missing created or updated value throws while parsing.
   */
  data class Meta(
    val __typename: String = "MetaType",
    val created: String,
    val updated: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], created)
        writer.writeString(RESPONSE_FIELDS[2], updated)
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("created", "created", null, false, null),
          ResponseField.forString("updated", "updated", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Meta = reader.run {
        Meta(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          created = readString(RESPONSE_FIELDS[1])!!,
          updated = readString(RESPONSE_FIELDS[2])!!
        )
      }

      fun Mapper(): ResponseFieldMapper<Meta> = ResponseFieldMapper { reader ->
        Meta.invoke(reader)
      }
    }
  }

  companion object {
    /**
     * Constant returned by operationId(); nothing here computes it from QUERY_DOCUMENT, so editing
     * the document text leaves it unchanged.
     */
    const val OPERATION_ID = "293a0ecc54d5228e6b7e595a4be6119ffe59902ea91d3d58015f345465b3ca0c"

    /**
     * Minified once when the companion is first used. The nesting and field names here must match
     * the RESPONSE_FIELDS arrays, because readers find values by response name.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          "query GetBreakRules {\n"
              + "  breakRules {\n"
              + "    __typename\n"
              + "    edges {\n"
              + "      __typename\n"
              + "      node {\n"
              + "        __typename\n"
              + "        id\n"
              + "        meta {\n"
              + "          __typename\n"
              + "          created\n"
              + "          updated\n"
              + "        }\n"
              + "        name\n"
              + "        enabled\n"
              + "        breakDuration\n"
              + "        paid\n"
              + "        allowManual\n"
              + "      }\n"
              + "    }\n"
              + "  }\n"
              + "}"
      )

    /**
     * Returned by name(); it matches the operation name declared at the top of QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name() = "GetBreakRules"
    }
  }
}
