/*
 * Converts the JSON response of TimeTrackingTimeAgainstQuery to and from its Kotlin model classes,
 * with one adapter object per nested type. Data is the entry adapter. Reading and writing go down
 * from it through TimeTrackingTimeAgainst, its list of Edge, each Edge's Node, the Node's
 * TimeAgainstContactDAS and finally Customer. Each level wraps the next in obj(), so the child's
 * fields sit inside their own JSON object. Every fromJson collects fields into local nullables
 * while selectName matches a RESPONSE_NAMES index, then builds the model and fails through
 * missingField for required fields that never arrived, while every toJson writes the same names in
 * the same order.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.TimeTrackingTimeAgainstQuery

object TimeTrackingTimeAgainstQuery_ResponseAdapter {
  object TimeTrackingTimeAgainst : Adapter<TimeTrackingTimeAgainstQuery.TimeTrackingTimeAgainst> {
    /**
     * The position of each name here is the index selectName returns, so it must match the branch
     * numbers in fromJson below.
     */
    val RESPONSE_NAMES: List<String> = listOf(
      "edges"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        TimeTrackingTimeAgainstQuery.TimeTrackingTimeAgainst {
      var __edges: List<TimeTrackingTimeAgainstQuery.Edge>? = null
      // Only index 0 stores a value, so any other result from selectName ends the loop, such as
      // when the object has no more names.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // edges is a non-null list of Edge objects, each read by Edge.fromJson inside its own
          // JSON object.
          0 -> __edges = Edge.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A response that never supplied edges fails here through missingField instead of producing
      // an empty list.
      return TimeTrackingTimeAgainstQuery.TimeTrackingTimeAgainst(
        edges = __edges ?: missingField(reader, "edges")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: TimeTrackingTimeAgainstQuery.TimeTrackingTimeAgainst
    ) {
      writer.name("edges")
      Edge.obj().list().toJson(writer, customScalarAdapters, value.edges)
    }
  }

  object Edge : Adapter<TimeTrackingTimeAgainstQuery.Edge> {
    val RESPONSE_NAMES: List<String> = listOf(
      "node"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        TimeTrackingTimeAgainstQuery.Edge {
      var __node: TimeTrackingTimeAgainstQuery.Node? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __node = Node.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // node is required, so an Edge object without it fails through missingField.
      return TimeTrackingTimeAgainstQuery.Edge(
        node = __node ?: missingField(reader, "node")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: TimeTrackingTimeAgainstQuery.Edge
    ) {
      writer.name("node")
      Node.obj().toJson(writer, customScalarAdapters, value.node)
    }
  }

  object Node : Adapter<TimeTrackingTimeAgainstQuery.Node> {
    val RESPONSE_NAMES: List<String> = listOf(
      "timeAgainstContactDAS"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        TimeTrackingTimeAgainstQuery.Node {
      var __timeAgainstContactDAS: TimeTrackingTimeAgainstQuery.TimeAgainstContactDAS? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() accepts a JSON null, so a Node may carry no TimeAgainstContactDAS, and no
          // missingField check follows for it.
          0 -> __timeAgainstContactDAS = TimeAgainstContactDAS.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return TimeTrackingTimeAgainstQuery.Node(
        timeAgainstContactDAS = __timeAgainstContactDAS
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: TimeTrackingTimeAgainstQuery.Node
    ) {
      writer.name("timeAgainstContactDAS")
      TimeAgainstContactDAS.obj().nullable().toJson(writer, customScalarAdapters, value.timeAgainstContactDAS)
    }
  }

  object TimeAgainstContactDAS : Adapter<TimeTrackingTimeAgainstQuery.TimeAgainstContactDAS> {
    val RESPONSE_NAMES: List<String> = listOf(
      "customer"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        TimeTrackingTimeAgainstQuery.TimeAgainstContactDAS {
      var __customer: TimeTrackingTimeAgainstQuery.Customer? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The customer may likewise be null or absent, in which case the field stays null.
          0 -> __customer = Customer.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return TimeTrackingTimeAgainstQuery.TimeAgainstContactDAS(
        customer = __customer
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: TimeTrackingTimeAgainstQuery.TimeAgainstContactDAS
    ) {
      writer.name("customer")
      Customer.obj().nullable().toJson(writer, customScalarAdapters, value.customer)
    }
  }

  object Customer : Adapter<TimeTrackingTimeAgainstQuery.Customer> {
    val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "displayName",
      "active"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        TimeTrackingTimeAgainstQuery.Customer {
      var __id: String? = null
      var __displayName: String? = null
      var __active: Boolean? = null
      // Example: {"id":"7","displayName":null,"active":true} fills the three locals through
      // indexes 0, 1 and 2 and builds Customer("7", null, true).
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __id = (StringAdapter).fromJson(reader, customScalarAdapters)
          1 -> __displayName = (NullableStringAdapter).fromJson(reader, customScalarAdapters)
          2 -> __active = (BooleanAdapter).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // id and active are required while displayName is optional. Dropping active from the example
      // above makes missingField fail rather than default to false.
      return TimeTrackingTimeAgainstQuery.Customer(
        id = __id ?: missingField(reader, "id"),
        displayName = __displayName,
        active = __active ?: missingField(reader, "active")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: TimeTrackingTimeAgainstQuery.Customer
    ) {
      // Writes the fields in RESPONSE_NAMES order, and displayName is written as an explicit null
      // when absent.
      writer.name("id")
      (StringAdapter).toJson(writer, customScalarAdapters, value.id)
      writer.name("displayName")
      (NullableStringAdapter).toJson(writer, customScalarAdapters, value.displayName)
      writer.name("active")
      (BooleanAdapter).toJson(writer, customScalarAdapters, value.active)
    }
  }

  object Data : Adapter<TimeTrackingTimeAgainstQuery.Data> {
    val RESPONSE_NAMES: List<String> = listOf(
      "timeTrackingTimeAgainst"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        TimeTrackingTimeAgainstQuery.Data {
      var __timeTrackingTimeAgainst: TimeTrackingTimeAgainstQuery.TimeTrackingTimeAgainst? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The top-level field is nullable. When it is null, nothing below it is read, and toJson
          // writes a JSON null in its place.
          0 -> __timeTrackingTimeAgainst = TimeTrackingTimeAgainst.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return TimeTrackingTimeAgainstQuery.Data(
        timeTrackingTimeAgainst = __timeTrackingTimeAgainst
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: TimeTrackingTimeAgainstQuery.Data
    ) {
      writer.name("timeTrackingTimeAgainst")
      TimeTrackingTimeAgainst.obj().nullable().toJson(writer, customScalarAdapters, value.timeTrackingTimeAgainst)
    }
  }
}
