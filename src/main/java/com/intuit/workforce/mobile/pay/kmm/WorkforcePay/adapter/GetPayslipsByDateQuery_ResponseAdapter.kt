/*
 * Converts the JSON response of the payslips-by-date query to and from its Kotlin model classes,
 * with one Apollo adapter per object level: Data, then WorkersByUserId, OnEmployee, Payslips, Edge
 * and finally Node. Each fromJson walks the keys of one JSON object and hands each nested object
 * or list to the adapter of the level below, so parsing goes down the tree and toJson writes it
 * back up in the same shape. WorkersByUserId reads its object twice, and this second pass depends
 * on Data reading the list through a buffered obj(true) reader that can rewind.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.GetPayslipsByDateQuery

object GetPayslipsByDateQuery_ResponseAdapter {
  object Data : Adapter<GetPayslipsByDateQuery.Data> {
    /**
     * The index of each name here is the case number matched in fromJson, so reordering this list
     * changes which field a key fills.
     */
    val RESPONSE_NAMES: List<String> = listOf("workersByUserId")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): GetPayslipsByDateQuery.Data {
      var _workersByUserId_2: List<GetPayslipsByDateQuery.WorkersByUserId>? = null

      // selectName gives the index of the next key found in RESPONSE_NAMES, passing over other
      // keys, and gives -1 once the object ends, which reaches else and leaves the loop.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers each element so that WorkersByUserId.fromJson can rewind and read
          // the same object again for its Employee fields.
          0 -> _workersByUserId_2 =
              WorkersByUserId.obj(true).list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField throws, so a response without workersByUserId never builds a Data.
      if (_workersByUserId_2 == null) {
        missingField(reader, "workersByUserId")
      }
      return GetPayslipsByDateQuery.Data(_workersByUserId_2)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetPayslipsByDateQuery.Data,
    ) {
      writer.name("workersByUserId")
      WorkersByUserId.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.workersByUserId)
    }
  }

  object Edge : Adapter<GetPayslipsByDateQuery.Edge> {
    val RESPONSE_NAMES: List<String> = listOf("node")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): GetPayslipsByDateQuery.Edge {
      var _node_2: GetPayslipsByDateQuery.Node? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both an absent key and a JSON null leave node null, and neither is treated as an
          // error.
          0 -> _node_2 =
              Node.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetPayslipsByDateQuery.Edge(_node_2)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetPayslipsByDateQuery.Edge,
    ) {
      writer.name("node")
      Node.obj().nullable().toJson(writer, customScalarAdapters, value.node)
    }
  }

  object Node : Adapter<GetPayslipsByDateQuery.Node> {
    val RESPONSE_NAMES: List<String> = listOf("id", "payDate", "netPay")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): GetPayslipsByDateQuery.Node {
      var _id_1: String? = null
      // payDate and netPay go through AnyAdapter, so they hold whatever plain JSON value the
      // server sent instead of a typed scalar.
      var _payDate_2: Any? = null
      var _netPay_3: Any? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id_1 = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _payDate_2 = AnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> _netPay_3 = AnyAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // All three Node fields are required: the first one missing stops parsing with an error.
      if (_id_1 == null) {
        missingField(reader, "id")
      }
      if (_payDate_2 == null) {
        missingField(reader, "payDate")
      }
      if (_netPay_3 == null) {
        missingField(reader, "netPay")
      }
      return GetPayslipsByDateQuery.Node(_id_1, _payDate_2, _netPay_3)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetPayslipsByDateQuery.Node,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("payDate")
      AnyAdapter.toJson(writer, customScalarAdapters, value.payDate)
      writer.name("netPay")
      AnyAdapter.toJson(writer, customScalarAdapters, value.netPay)
    }
  }

  object OnEmployee : Adapter<GetPayslipsByDateQuery.OnEmployee> {
    val RESPONSE_NAMES: List<String> = listOf("payslips")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): GetPayslipsByDateQuery.OnEmployee {
      // Read from the same object as WorkersByUserId after its rewind, so the __typename and id
      // keys are passed over here and only payslips is taken.
      var _payslips_2: GetPayslipsByDateQuery.Payslips? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _payslips_2 =
              Payslips.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetPayslipsByDateQuery.OnEmployee(_payslips_2)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetPayslipsByDateQuery.OnEmployee,
    ) {
      writer.name("payslips")
      Payslips.obj().nullable().toJson(writer, customScalarAdapters,
          value.payslips)
    }
  }

  object Payslips : Adapter<GetPayslipsByDateQuery.Payslips> {
    val RESPONSE_NAMES: List<String> = listOf("edges")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): GetPayslipsByDateQuery.Payslips {
      var _edges_1: List<GetPayslipsByDateQuery.Edge?>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both the edges list and each element in it may be null, so a payload such as
          // {"edges":[null,{"node":null}]} parses into a list of one null and one Edge with a null
          // node.
          0 -> _edges_1 =
              Edge.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetPayslipsByDateQuery.Payslips(_edges_1)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetPayslipsByDateQuery.Payslips,
    ) {
      writer.name("edges")
      Edge.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.edges)
    }
  }

  object WorkersByUserId : Adapter<GetPayslipsByDateQuery.WorkersByUserId> {
    val RESPONSE_NAMES: List<String> = listOf("__typename", "id")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): GetPayslipsByDateQuery.WorkersByUserId {
      var _onEmployee_2: GetPayslipsByDateQuery.OnEmployee? = null
      var __typename: String? = null
      var _id_1: String? = null

      // The first pass reads only __typename and id, and any payslips key is passed over until the
      // Employee pass below.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _id_1 = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Unlike the other fields, a missing __typename fails through check with an
      // IllegalStateException.
      check(__typename != null) { "__typename was not found" }
      // For "__typename":"Employee" the reader goes back to the start of this object and
      // OnEmployee picks up payslips. For any other type name onEmployee stays null and its
      // payslips are never read.
      if (possibleTypes("Employee").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
        // rewind the reading of "__typename"
        reader.rewind()
        _onEmployee_2 = OnEmployee.fromJson(reader, customScalarAdapters)
      }
      if (_id_1 == null) {
        missingField(reader, "id")
      }
      return GetPayslipsByDateQuery.WorkersByUserId(__typename, _id_1, _onEmployee_2)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetPayslipsByDateQuery.WorkersByUserId,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.`__typename`)
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      // The Employee fields are written into the same JSON object as __typename and id, not under
      // a nested key, which matches how fromJson reads them.
      value.onEmployee?.let {
        OnEmployee.toJson(writer, customScalarAdapters, it)
      }
    }
  }
}
