package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.Common_SortOrder

/**
 * Reads and writes Common_SortOrder as its GraphQL name; an unknown name reads as UNKNOWN__.
 */
public object Common_SortOrder_ResponseAdapter : Adapter<Common_SortOrder> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Common_SortOrder {
    val rawValue = reader.nextString()!!
    return Common_SortOrder.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Common_SortOrder
  ) {
    writer.value(value.rawValue)
  }
}
