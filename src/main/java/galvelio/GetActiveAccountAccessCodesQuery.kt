/*
 * Fetches the active account access codes over GraphQL, maps the JSON reply into typed Kotlin
 * objects, and can write those objects back out through marshallers. The outer query class gives
 * the client its document text, empty variables, name and id, and builds the request body. To
 * parse a reply, it hands the parser a mapper that starts at Data. Parsing then descends through
 * Data, ActiveAccountAccessCodes, Edge, Node and Meta, and each reads its own fields through a
 * private RESPONSE_FIELD array whose order must match both the reads in invoke and the writes in
 * marshaller.
 */
package galvelio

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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import galvelio.type.CustomType

/**
 * The query takes no arguments and returns its data unwrapped, so the three type parameters reduce
 * to Data, Data and the plain variables type.
 */
class GetActiveAccountAccessCodesQuery : Query<GetActiveAccountAccessCodesQuery.Data, GetActiveAccountAccessCodesQuery.Data, Operation.Variables>{
    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    /**
     * Always the shared empty set, so a composed request body carries no variable values.
     */
    override fun variables(): Operation.Variables {
        return Operation.EMPTY_VARIABLES
    }

    /**
     * The parser calls this to get the root mapper, which delegates to Data.invoke just as
     * Data.Mapper() does and so starts the descent through every nested type.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { responseReader ->
            Data.invoke(responseReader)
        }
    }

    /**
     * Identity, because the raw and wrapped data types of this operation are both Data.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * Every parse overload ends here: the parser reads the JSON reply and uses responseFieldMapper
     * with the given adapters to build Data, along with any errors the reply holds.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    /**
     * Copies the bytes into a fresh okio Buffer so the BufferedSource overload can read them.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return parse(source = Buffer().write(byteString), scalarTypeAdapters = scalarTypeAdapters)
    }

    /**
     * Uses the default adapters, so DATETIME fields are read without any adapter set up by the
     * caller.
     */
    override fun parse(source: BufferedSource): Response<Data> {
        return parse(source = source, scalarTypeAdapters = ScalarTypeAdapters.DEFAULT)
    }

    /**
     * Chains through the ByteString overload and then the BufferedSource one, reaching the same
     * parser with default adapters.
     */
    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString = byteString, scalarTypeAdapters = ScalarTypeAdapters.DEFAULT)
    }

    /**
     * The fixed flags send the full query text and leave out the automatic persisted query
     * extension, so the server needs no stored copy of the query.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = false,
            withQueryDocument = true,
            scalarTypeAdapters = scalarTypeAdapters
        )
    }

    /**
     * Builds the same body as the overload above, but with default scalar adapters instead of
     * caller-supplied ones.
     */
    override fun composeRequestBody(): ByteString {
        return OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = false,
            withQueryDocument = true,
            scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
        )
    }

    /**
     * The only overload where the caller picks the flags; with autoPersistQueries true and
     * withQueryDocument false, the body omits the query text and the server must recognise the
     * operation by its id.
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

    /**
     * Returns the one shared OPERATION_NAME object rather than building a new one on each call.
     */
    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun operationId(): String {
        return OPERATION_ID
    }

    /**
     * Constants shared by every instance and built once, when the class is first used.
     */
    companion object
    {
        // A compile-time constant that operationId() hands out unchanged.
        const val OPERATION_ID: String = "22b1f8f06e28c0c64059fce616174ce491ec450e0647e3dee356a97fcf7d9a7f"

        // The request document, minified once. Its field tree must match the RESPONSE_FIELD arrays
        // below, because each nested class reads exactly the fields selected at its level, every
        // __typename included.
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "query GetActiveAccountAccessCodes {\n"+
                "  activeAccountAccessCodes {\n"+
                "    __typename\n"+
                "    edges {\n"+
                "      __typename\n"+
                "      node {\n"+
                "        __typename\n"+
                "        code\n"+
                "        deleted\n"+
                "        expiresAt\n"+
                "        meta {\n"+
                "          __typename\n"+
                "          updatedAt\n"+
                "          createdAt\n"+
                "        }\n"+
                "      }\n"+
                "    }\n"+
                "  }\n"+
                "}"
                )

        // An anonymous OperationName whose value matches the operation name written in
        // QUERY_DOCUMENT.
        val OPERATION_NAME: OperationName = object : OperationName {
                    override fun name(): String = "GetActiveAccountAccessCodes"
        }
    }

    /**
     * The root of the parsed result. activeAccountAccessCodes is non-null, so a reply with null
     * there fails during parsing instead of producing a Data.
     */
    data class Data(val activeAccountAccessCodes: ActiveAccountAccessCodes) : Operation.Data {
        companion object {
            /**
             * A single descriptor for a required object field with no arguments or conditions;
             * invoke and marshaller share it at index 0.
             */
            private val RESPONSE_FIELD =
                arrayOf(
                              ResponseField.forObject(
                                           "activeAccountAccessCodes",
                                           "activeAccountAccessCodes",
                                           null,
                                           false,
                                           null
                              )
                )

            /**
             * Reads the object through a nested reader handed to ActiveAccountAccessCodes.invoke;
             * the !! throws a NullPointerException if the reply holds null for this field.
             */
            fun invoke(reader: ResponseReader): Data {
                return Data(
                              activeAccountAccessCodes =  reader.readObject<ActiveAccountAccessCodes>(RESPONSE_FIELD[0],
                                           { ActiveAccountAccessCodes.invoke(it) })!!
                )
            }

            /**
             * Gives the same mapping as the query's responseFieldMapper, for callers that hold
             * only the Data type.
             */
            fun Mapper() : ResponseFieldMapper<Data> {
                return ResponseFieldMapper { responseReader -> Data.invoke(responseReader) }
            }
        }

        /**
         * Writes the field back under the same descriptor and delegates its contents to the nested
         * object's marshaller.
         */
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(RESPONSE_FIELD[0], activeAccountAccessCodes.marshaller())
            }
        }
    }
    
    /**
     * The list wrapper: edges may be null as a whole, but every element read into it must be
     * non-null.
     */
    data class ActiveAccountAccessCodes(val __typename: kotlin.String = "AccountAccessCodeList", val edges: kotlin.collections.List<Edge>?) {
        companion object {
            /**
             * Index 0 is the required __typename and index 1 is edges, which is marked optional.
             */
            private val RESPONSE_FIELD =
                arrayOf(
                              ResponseField.forString(
                                           "__typename",
                                           "__typename",
                                           null,
                                           false,
                                           null
                              ),

                              ResponseField.forList(
                                           "edges",
                                           "edges",
                                           null,
                                           true,
                                           null
                              )
                )

            /**
             * readList gives null for a null edges field, and that null is kept. Otherwise each
             * item is read as an Edge, and the !! in map throws on a null entry, so a list of two
             * edges whose second entry is null fails at that entry.
             */
            fun invoke(reader: ResponseReader): ActiveAccountAccessCodes {
                return ActiveAccountAccessCodes(
                              __typename =  reader.readString(RESPONSE_FIELD[0])!!,
                              edges =  reader.readList<Edge>(RESPONSE_FIELD[1])
                              { listItemReader -> listItemReader.readObject<Edge>(
                                           { Edge.invoke(
                                                          it
                                                      ) })
                              }?.map { it!! }

                )
            }

            fun Mapper() : ResponseFieldMapper<ActiveAccountAccessCodes> {
                return ResponseFieldMapper { responseReader -> ActiveAccountAccessCodes.invoke(responseReader) }
            }
        }

        /**
         * Writes the fields in RESPONSE_FIELD order. __typename comes from the property, so an
         * object built in code without one writes the default "AccountAccessCodeList".
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELD[0], __typename)
                // The safe call skips the loop when edges is null; otherwise each Edge writes
                // itself as one list item through its own marshaller.
                writer.writeList(RESPONSE_FIELD[1], edges)
                { value, listItemWriter -> value?.forEach{
                    listItemWriter.writeObject(it.marshaller())
                }

                }
            }
        }
    }
    
    /**
     * One list entry. node is optional, so an edge whose node is null parses as Edge with node set
     * to null.
     */
    data class Edge(val __typename: kotlin.String = "AccountAccessCodeEdge", val node: Node?) {
        companion object {
            /**
             * The required __typename is at index 0 and the optional node at index 1.
             */
            private val RESPONSE_FIELD =
                arrayOf(
                              ResponseField.forString(
                                           "__typename",
                                           "__typename",
                                           null,
                                           false,
                                           null
                              ),

                              ResponseField.forObject(
                                           "node",
                                           "node",
                                           null,
                                           true,
                                           null
                              )
                )

            /**
             * Unlike the nested reads in Data and Node, this object read has no !!, so a null node
             * passes through as null.
             */
            fun invoke(reader: ResponseReader): Edge {
                return Edge(
                              __typename =  reader.readString(RESPONSE_FIELD[0])!!,
                              node =  reader.readObject<Node>(RESPONSE_FIELD[1],
                                           { Node.invoke(it) })

                )
            }

            fun Mapper() : ResponseFieldMapper<Edge> {
                return ResponseFieldMapper { responseReader -> Edge.invoke(responseReader) }
            }
        }

        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELD[0], __typename)
                // The safe call passes null instead of a marshaller when node is absent.
                writer.writeObject(RESPONSE_FIELD[1], node?.marshaller())
            }
        }
    }
    
    /**
     * One access code. code, deleted and meta are required, while expiresAt may be null and has no
     * fixed Kotlin type.
     */
    data class Node(val __typename: kotlin.String = "AccountAccessCode", val code: kotlin.String, val deleted: kotlin.Boolean, val expiresAt: Any?, val meta: Meta) {
        companion object {
            /**
             * Five descriptors in the order __typename, code, deleted, expiresAt, meta. invoke and
             * marshaller address them by index, so adding a field means renumbering both.
             */
            private val RESPONSE_FIELD =
                arrayOf(
                              ResponseField.forString(
                                           "__typename",
                                           "__typename",
                                           null,
                                           false,
                                           null
                              ),

                              ResponseField.forString(
                                           "code",
                                           "code",
                                           null,
                                           false,
                                           null
                              ),

                              ResponseField.forBoolean(
                                           "deleted",
                                           "deleted",
                                           null,
                                           false,
                                           null
                              ),

                              ResponseField.forCustomType(
                                           "expiresAt",
                                           "expiresAt",
                                           null,
                                           true,
                                           CustomType.DATETIME,
                                           null
                              ),

                              ResponseField.forObject(
                                           "meta",
                                           "meta",
                                           null,
                                           false,
                                           null
                              )
                )

            /**
             * Each required field is forced with !!, so a null code, deleted or meta stops the
             * whole parse. expiresAt is read through the DATETIME custom type without !!, so null
             * stays null.
             */
            fun invoke(reader: ResponseReader): Node {
                return Node(
                              __typename =  reader.readString(RESPONSE_FIELD[0])!!,
                              code =  reader.readString(RESPONSE_FIELD[1])!!,
                              deleted =  reader.readBoolean(RESPONSE_FIELD[2])!!,
                              expiresAt =  reader.readCustomType<Any>(RESPONSE_FIELD[3] as ResponseField.CustomTypeField),
                              meta =  reader.readObject<Meta>(RESPONSE_FIELD[4],
                                           { Meta.invoke(it) })!!

                )
            }

            fun Mapper() : ResponseFieldMapper<Node> {
                return ResponseFieldMapper { responseReader -> Node.invoke(responseReader) }
            }
        }

        /**
         * Mirrors invoke field by field and in the same order.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELD[0], __typename)
                writer.writeString(RESPONSE_FIELD[1], code)
                writer.writeBoolean(RESPONSE_FIELD[2], deleted)
                // The cast is needed because the array's element type is the base ResponseField;
                // it succeeds only while index 3 is built with forCustomType.
                writer.writeCustom(RESPONSE_FIELD[3] as ResponseField.CustomTypeField, expiresAt)
                // meta is non-null, so its marshaller is always called directly with no null
                // check.
                writer.writeObject(RESPONSE_FIELD[4], meta.marshaller())
            }
        }
    }
    
    /**
     * Holds the record timestamps. Both are required DATETIME values typed as Any, so their
     * runtime class depends on the scalar adapters in use.
     */
    data class Meta(val __typename: kotlin.String = "Meta", val updatedAt: Any, val createdAt: Any) {
        companion object {
            /**
             * The order is __typename, updatedAt, createdAt, which matches the order in which the
             * document selects them.
             */
            private val RESPONSE_FIELD =
                arrayOf(
                              ResponseField.forString(
                                           "__typename",
                                           "__typename",
                                           null,
                                           false,
                                           null
                              ),

                              ResponseField.forCustomType(
                                           "updatedAt",
                                           "updatedAt",
                                           null,
                                           false,
                                           CustomType.DATETIME,
                                           null
                              ),

                              ResponseField.forCustomType(
                                           "createdAt",
                                           "createdAt",
                                           null,
                                           false,
                                           CustomType.DATETIME,
                                           null
                              )
                )

            /**
             * Both timestamps are forced with !!, so a reply missing either one throws during
             * parsing, unlike the nullable Node.expiresAt.
             */
            fun invoke(reader: ResponseReader): Meta {
                return Meta(
                              __typename =  reader.readString(RESPONSE_FIELD[0])!!,
                              updatedAt =  reader.readCustomType<Any>(RESPONSE_FIELD[1] as ResponseField.CustomTypeField)!!,
                              createdAt =  reader.readCustomType<Any>(RESPONSE_FIELD[2] as ResponseField.CustomTypeField)!!

                )
            }

            fun Mapper() : ResponseFieldMapper<Meta> {
                return ResponseFieldMapper { responseReader -> Meta.invoke(responseReader) }
            }
        }

        /**
         * Writes __typename and then the two timestamps, in array order.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELD[0], __typename)
                // As in Node, these casts rely on indexes 1 and 2 being built with forCustomType.
                writer.writeCustom(RESPONSE_FIELD[1] as ResponseField.CustomTypeField, updatedAt)
                writer.writeCustom(RESPONSE_FIELD[2] as ResponseField.CustomTypeField, createdAt)
            }
        }
    }
    
}
