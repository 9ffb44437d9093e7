/*
 * Converts the JSON response of CreateLocationPointsMutation into its model objects and writes
 * those objects back to JSON, with one adapter object per response shape. Data reads the one
 * top-level field and passes it to TimeTrackingCreateLocationPoints. That adapter reads
 * __typename, rewinds, and reparses the same object with the payload adapter, the error adapter,
 * or both, depending on which type condition matches. The payload continues through
 * CreatedLocationPoints into TimeFor, TimeForContactDAS and a list of LocationPoint, each
 * LocationPoint with an optional Meta. Every fromJson collects fields into locals in whatever
 * order they arrive and checks the required ones afterwards. Type-conditioned objects are read
 * through obj(true), which buffers them so the rewinds can work.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.intuit.workforcekmm.WorkforceTime.CreateLocationPointsMutation
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForType
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_TimeForType_ResponseAdapter

/**
 * Holds no mutable state, since each nested adapter keeps only a constant RESPONSE_NAMES list, so
 * one instance of each can serve every response.
 */
public object CreateLocationPointsMutation_ResponseAdapter {
  /**
   * @return an adapter for the type `Data`
   */
  public object Data : Adapter<CreateLocationPointsMutation.Data> {
    /**
     * selectName reports a key's position in this list, and the when branch numbers in fromJson
     * depend on that position.
     */
    public val RESPONSE_NAMES: List<String> = listOf<String>("timeTrackingCreateLocationPoints")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateLocationPointsMutation.Data {
      // Stays null if the field is absent or JSON null, and no missingField check follows, so Data
      // is built either way.
      var _timeTrackingCreateLocationPoints: CreateLocationPointsMutation.TimeTrackingCreateLocationPoints? = null

      // Reads keys until selectName returns an index outside RESPONSE_NAMES, which the else branch
      // turns into the end of the loop.
      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the nested object so that TimeTrackingCreateLocationPoints can
          // rewind the reader after it peeks at __typename.
          0 -> _timeTrackingCreateLocationPoints =
              TimeTrackingCreateLocationPoints.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }

      return CreateLocationPointsMutation.Data(
        timeTrackingCreateLocationPoints = _timeTrackingCreateLocationPoints
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.Data,
    ) {
      // The name is written even when the value is null, because the nullable wrapper then writes
      // a JSON null for it.
      writer.name("timeTrackingCreateLocationPoints")
      TimeTrackingCreateLocationPoints.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.timeTrackingCreateLocationPoints)
    }
  }

  /**
   * @return an adapter for the type `TimeForContactDAS`
   */
  public object TimeForContactDAS : Adapter<CreateLocationPointsMutation.TimeForContactDAS> {
    public val RESPONSE_NAMES: List<String> = listOf<String>("id")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateLocationPointsMutation.TimeForContactDAS {
      var _id: String? = null

      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // id is required: if it never appeared, missingField throws instead of returning, so the
      // constructor below always gets a non-null id.
      if (_id == null) {
        missingField(reader, "id")
      }

      return CreateLocationPointsMutation.TimeForContactDAS(
        id = _id
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.TimeForContactDAS,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  /**
   * @return an adapter for the type `TimeFor`
   */
  public object TimeFor : Adapter<CreateLocationPointsMutation.TimeFor> {
    /**
     * Only __typename is matched in this first pass; the fragment adapters read the remaining keys
     * after a rewind.
     */
    public val RESPONSE_NAMES: List<String> = listOf<String>("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateLocationPointsMutation.TimeFor {
      var _typename: String? = null

      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Throws IllegalStateException with this message when the object has no __typename, because
      // both type conditions below are evaluated against it.
      check(_typename != null) {
        "__typename was not found"
      }
      var _onWorkerManagement_Employee: CreateLocationPointsMutation.OnWorkerManagement_Employee? = null
      var _onCommerce_Vendor: CreateLocationPointsMutation.OnCommerce_Vendor? = null
      // For example, __typename "WorkerManagement_Employee" makes this test true and the
      // Commerce_Vendor test false, so only onWorkerManagement_Employee is set; a typename that
      // matches neither leaves both fragments null.
      if (possibleTypes("WorkerManagement_Employee").evaluate(
          customScalarAdapters.adapterContext.variables(), _typename,
          customScalarAdapters.adapterContext, null)) {
        // Returns to the start of the buffered object so the fragment adapter sees every key,
        // including those passed over while looking for __typename; this needs the obj(true)
        // buffering used by callers such as CreatedLocationPoints.
        reader.rewind()
        _onWorkerManagement_Employee = OnWorkerManagement_Employee.fromJson(reader,
            customScalarAdapters)
      }
      if (possibleTypes("Commerce_Vendor").evaluate(
          customScalarAdapters.adapterContext.variables(), _typename,
          customScalarAdapters.adapterContext, null)) {
        // The two conditions are tested separately, so each one that matches gets its own rewind
        // and full reread of the object.
        reader.rewind()
        _onCommerce_Vendor = OnCommerce_Vendor.fromJson(reader, customScalarAdapters)
      }
      return CreateLocationPointsMutation.TimeFor(
        __typename = _typename,
        onWorkerManagement_Employee = _onWorkerManagement_Employee,
        onCommerce_Vendor = _onCommerce_Vendor
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.TimeFor,
    ) {
      // __typename goes first, then each present fragment adds its own fields to the same JSON
      // object rather than to a nested one.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // A null fragment contributes nothing at all, not even a null entry.
      value.onWorkerManagement_Employee?.let{ OnWorkerManagement_Employee.toJson(writer,
          customScalarAdapters, it) }
      value.onCommerce_Vendor?.let{ OnCommerce_Vendor.toJson(writer, customScalarAdapters, it) }
    }
  }

  /**
   * @return an adapter for the type `OnWorkerManagement_Employee`
   */
  public object OnWorkerManagement_Employee : Adapter<CreateLocationPointsMutation.OnWorkerManagement_Employee> {
    public val RESPONSE_NAMES: List<String> = listOf<String>("id")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateLocationPointsMutation.OnWorkerManagement_Employee {
      var _id: String? = null

      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // A match on this fragment's type with no id in the object makes missingField throw, which
      // fails the whole TimeFor read.
      if (_id == null) {
        missingField(reader, "id")
      }

      return CreateLocationPointsMutation.OnWorkerManagement_Employee(
        id = _id
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.OnWorkerManagement_Employee,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  /**
   * @return an adapter for the type `OnCommerce_Vendor`
   */
  public object OnCommerce_Vendor : Adapter<CreateLocationPointsMutation.OnCommerce_Vendor> {
    public val RESPONSE_NAMES: List<String> = listOf<String>("id")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateLocationPointsMutation.OnCommerce_Vendor {
      var _id: String? = null

      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Same rule as the employee fragment: a vendor object without id throws rather than yielding
      // a partial result.
      if (_id == null) {
        missingField(reader, "id")
      }

      return CreateLocationPointsMutation.OnCommerce_Vendor(
        id = _id
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.OnCommerce_Vendor,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  /**
   * @return an adapter for the type `Meta`
   */
  public object Meta : Adapter<CreateLocationPointsMutation.Meta> {
    public val RESPONSE_NAMES: List<String> = listOf<String>("createdAt", "createdBy")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateLocationPointsMutation.Meta {
      // Both fields are optional. They are read through nullable adapters and never checked
      // afterwards, so an empty JSON object gives Meta(createdAt = null, createdBy = null).
      var _createdAt: Any? = null
      var _createdBy: String? = null

      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          1 -> _createdBy = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return CreateLocationPointsMutation.Meta(
        createdAt = _createdAt,
        createdBy = _createdBy
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.Meta,
    ) {
      // Both names are always written, with a JSON null for any value that is absent.
      writer.name("createdAt")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)
      writer.name("createdBy")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.createdBy)
    }
  }

  /**
   * @return an adapter for the type `LocationPoint`
   */
  public object LocationPoint : Adapter<CreateLocationPointsMutation.LocationPoint> {
    /**
     * The position in this list is the branch number in fromJson, from 0 for id to 10 for meta, so
     * adding or reordering a name means renumbering the when branches to match.
     */
    public val RESPONSE_NAMES: List<String> = listOf<String>("id", "accuracy", "altitude", "latitude",
        "longitude", "speed", "confidence", "source", "createdAt", "deviceIdentifier", "meta")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateLocationPointsMutation.LocationPoint {
      var _id: String? = null
      // AnyAdapter keeps each decoded JSON value as it is, without converting it to a fixed
      // numeric type, so these locals and the model fields are typed Any.
      var _accuracy: Any? = null
      var _altitude: Any? = null
      var _latitude: Any? = null
      var _longitude: Any? = null
      var _speed: Any? = null
      var _confidence: Any? = null
      var _source: String? = null
      var _createdAt: Any? = null
      var _deviceIdentifier: String? = null
      var _meta: CreateLocationPointsMutation.Meta? = null

      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          // Fields later checked with missingField use AnyAdapter or StringAdapter; the optional
          // ones use the Nullable variants and are never checked.
          1 -> _accuracy = AnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> _altitude = AnyAdapter.fromJson(reader, customScalarAdapters)
          3 -> _latitude = AnyAdapter.fromJson(reader, customScalarAdapters)
          4 -> _longitude = AnyAdapter.fromJson(reader, customScalarAdapters)
          5 -> _speed = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          6 -> _confidence = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          7 -> _source = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          8 -> _createdAt = AnyAdapter.fromJson(reader, customScalarAdapters)
          9 -> _deviceIdentifier = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Meta is read without buffering because its adapter has no type conditions and never
          // rewinds.
          10 -> _meta = Meta.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The checks run in this order, so an object missing both accuracy and createdAt reports
      // accuracy, the first failure. speed, confidence, source, deviceIdentifier and meta may stay
      // null.
      if (_id == null) {
        missingField(reader, "id")
      }

      if (_accuracy == null) {
        missingField(reader, "accuracy")
      }

      if (_altitude == null) {
        missingField(reader, "altitude")
      }

      if (_latitude == null) {
        missingField(reader, "latitude")
      }

      if (_longitude == null) {
        missingField(reader, "longitude")
      }

      if (_createdAt == null) {
        missingField(reader, "createdAt")
      }

      return CreateLocationPointsMutation.LocationPoint(
        id = _id,
        accuracy = _accuracy,
        altitude = _altitude,
        latitude = _latitude,
        longitude = _longitude,
        speed = _speed,
        confidence = _confidence,
        source = _source,
        createdAt = _createdAt,
        deviceIdentifier = _deviceIdentifier,
        meta = _meta
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.LocationPoint,
    ) {
      // All eleven fields are written in RESPONSE_NAMES order, with JSON null for any optional one
      // that is absent.
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("accuracy")
      AnyAdapter.toJson(writer, customScalarAdapters, value.accuracy)
      writer.name("altitude")
      AnyAdapter.toJson(writer, customScalarAdapters, value.altitude)
      writer.name("latitude")
      AnyAdapter.toJson(writer, customScalarAdapters, value.latitude)
      writer.name("longitude")
      AnyAdapter.toJson(writer, customScalarAdapters, value.longitude)
      writer.name("speed")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.speed)
      writer.name("confidence")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.confidence)
      writer.name("source")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.source)
      writer.name("createdAt")
      AnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)
      writer.name("deviceIdentifier")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.deviceIdentifier)
      writer.name("meta")
      Meta.obj().nullable().toJson(writer, customScalarAdapters, value.meta)
    }
  }

  /**
   * @return an adapter for the type `TimeTrackingCreateLocationPoints`
   */
  public object TimeTrackingCreateLocationPoints : Adapter<CreateLocationPointsMutation.TimeTrackingCreateLocationPoints> {
    /**
     * As in TimeFor, only __typename is picked out at first; the member adapters reread the object
     * after a rewind.
     */
    public val RESPONSE_NAMES: List<String> = listOf<String>("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateLocationPointsMutation.TimeTrackingCreateLocationPoints {
      var _typename: String? = null

      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Without __typename neither the payload nor the error branch could be chosen, so this
      // throws IllegalStateException.
      check(_typename != null) {
        "__typename was not found"
      }
      var _onTimeTracking_CreateLocationPointsPayload:
          CreateLocationPointsMutation.OnTimeTracking_CreateLocationPointsPayload? = null
      var _onTimeTracking_CreateLocationPointsError:
          CreateLocationPointsMutation.OnTimeTracking_CreateLocationPointsError? = null
      // Example: __typename "TimeTracking_CreateLocationPointsError" fails this test and passes
      // the next, so the result carries the error and a null payload.
      if (possibleTypes("TimeTracking_CreateLocationPointsPayload").evaluate(
          customScalarAdapters.adapterContext.variables(), _typename,
          customScalarAdapters.adapterContext, null)) {
        // The reader must be the buffered one produced by obj(true) in Data, or the rewind could
        // not return to the start of this object.
        reader.rewind()
        _onTimeTracking_CreateLocationPointsPayload =
            OnTimeTracking_CreateLocationPointsPayload.fromJson(reader, customScalarAdapters)
      }
      if (possibleTypes("TimeTracking_CreateLocationPointsError").evaluate(
          customScalarAdapters.adapterContext.variables(), _typename,
          customScalarAdapters.adapterContext, null)) {
        reader.rewind()
        _onTimeTracking_CreateLocationPointsError =
            OnTimeTracking_CreateLocationPointsError.fromJson(reader, customScalarAdapters)
      }
      return CreateLocationPointsMutation.TimeTrackingCreateLocationPoints(
        __typename = _typename,
        onTimeTracking_CreateLocationPointsPayload = _onTimeTracking_CreateLocationPointsPayload,
        onTimeTracking_CreateLocationPointsError = _onTimeTracking_CreateLocationPointsError
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.TimeTrackingCreateLocationPoints,
    ) {
      // Writes __typename and then the fields of whichever member is non-null into the same
      // object, mirroring how fromJson split them apart.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      value.onTimeTracking_CreateLocationPointsPayload?.let{
          OnTimeTracking_CreateLocationPointsPayload.toJson(writer, customScalarAdapters, it) }
      value.onTimeTracking_CreateLocationPointsError?.let{
          OnTimeTracking_CreateLocationPointsError.toJson(writer, customScalarAdapters, it) }
    }
  }

  /**
   * @return an adapter for the type `OnTimeTracking_CreateLocationPointsPayload`
   */
  public object OnTimeTracking_CreateLocationPointsPayload : Adapter<CreateLocationPointsMutation.OnTimeTracking_CreateLocationPointsPayload> {
    /**
     * successCode is branch 0 and createdLocationPoints branch 1 in the when below.
     */
    public val RESPONSE_NAMES: List<String> = listOf<String>("successCode", "createdLocationPoints")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateLocationPointsMutation.OnTimeTracking_CreateLocationPointsPayload {
      var _successCode: Any? = null
      var _createdLocationPoints: CreateLocationPointsMutation.CreatedLocationPoints? = null

      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _successCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          // createdLocationPoints may be absent or null; CreatedLocationPoints itself buffers only
          // its timeFor child.
          1 -> _createdLocationPoints =
              CreatedLocationPoints.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // successCode is the only required field here: a payload without it throws, while a missing
      // createdLocationPoints just stays null.
      if (_successCode == null) {
        missingField(reader, "successCode")
      }

      return CreateLocationPointsMutation.OnTimeTracking_CreateLocationPointsPayload(
        successCode = _successCode,
        createdLocationPoints = _createdLocationPoints
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.OnTimeTracking_CreateLocationPointsPayload,
    ) {
      writer.name("successCode")
      AnyAdapter.toJson(writer, customScalarAdapters, value.successCode)
      writer.name("createdLocationPoints")
      CreatedLocationPoints.obj().nullable().toJson(writer, customScalarAdapters,
          value.createdLocationPoints)
    }
  }

  /**
   * @return an adapter for the type `OnTimeTracking_CreateLocationPointsError`
   */
  public object OnTimeTracking_CreateLocationPointsError : Adapter<CreateLocationPointsMutation.OnTimeTracking_CreateLocationPointsError> {
    /**
     * Branch numbers 0 to 3 in fromJson follow this order.
     */
    public val RESPONSE_NAMES: List<String> = listOf<String>("errorCode", "message", "details", "subCode")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateLocationPointsMutation.OnTimeTracking_CreateLocationPointsError {
      var _errorCode: Any? = null
      var _message: String? = null
      var _details: String? = null
      var _subCode: String? = null

      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _errorCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          1 -> _message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _details = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _subCode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // errorCode must be present, while message, details and subCode may be missing or null
      // without any error.
      if (_errorCode == null) {
        missingField(reader, "errorCode")
      }

      return CreateLocationPointsMutation.OnTimeTracking_CreateLocationPointsError(
        errorCode = _errorCode,
        message = _message,
        details = _details,
        subCode = _subCode
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.OnTimeTracking_CreateLocationPointsError,
    ) {
      // Writes the four fields in RESPONSE_NAMES order, with JSON null for any message, details or
      // subCode that is absent.
      writer.name("errorCode")
      AnyAdapter.toJson(writer, customScalarAdapters, value.errorCode)
      writer.name("message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)
      writer.name("details")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.details)
      writer.name("subCode")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.subCode)
    }
  }

  /**
   * @return an adapter for the type `CreatedLocationPoints`
   */
  public object CreatedLocationPoints : Adapter<CreateLocationPointsMutation.CreatedLocationPoints> {
    /**
     * Index order 0 to 3 matches the when branches; none of these four fields is checked after the
     * loop, so an empty object gives all nulls.
     */
    public val RESPONSE_NAMES: List<String> = listOf<String>("timeFor", "timeForType", "timeForContactDAS",
        "locationPoints")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateLocationPointsMutation.CreatedLocationPoints {
      var _timeFor: CreateLocationPointsMutation.TimeFor? = null
      var _timeForType: TimeTracking_TimeForType? = null
      var _timeForContactDAS: CreateLocationPointsMutation.TimeForContactDAS? = null
      var _locationPoints: List<CreateLocationPointsMutation.LocationPoint>? = null

      while (true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // Only timeFor is read with obj(true), because the TimeFor adapter rewinds to resolve
          // its type conditions; TimeForContactDAS has none and reads straight through.
          0 -> _timeFor = TimeFor.obj(true).nullable().fromJson(reader, customScalarAdapters)
          // timeForType is decoded by the adapter from the type.adapter package, wrapped so that a
          // JSON null yields a null value.
          1 -> _timeForType = TimeTracking_TimeForType_ResponseAdapter.nullable().fromJson(reader,
              customScalarAdapters)
          2 -> _timeForContactDAS = TimeForContactDAS.obj().nullable().fromJson(reader,
              customScalarAdapters)
          // Reads a possibly null JSON array and applies LocationPoint to each element; the
          // elements have no nullable wrapper, so each one must be an object.
          3 -> _locationPoints = LocationPoint.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }

      return CreateLocationPointsMutation.CreatedLocationPoints(
        timeFor = _timeFor,
        timeForType = _timeForType,
        timeForContactDAS = _timeForContactDAS,
        locationPoints = _locationPoints
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateLocationPointsMutation.CreatedLocationPoints,
    ) {
      writer.name("timeFor")
      // Uses the same buffered, nullable TimeFor adapter as the reader, so a null timeFor is
      // written as JSON null.
      TimeFor.obj(true).nullable().toJson(writer, customScalarAdapters, value.timeFor)
      writer.name("timeForType")
      TimeTracking_TimeForType_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
          value.timeForType)
      writer.name("timeForContactDAS")
      TimeForContactDAS.obj().nullable().toJson(writer, customScalarAdapters, value.timeForContactDAS)
      // Writes locationPoints as a JSON array of LocationPoint objects, or as null when the list
      // is absent.
      writer.name("locationPoints")
      LocationPoint.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.locationPoints)
    }
  }
}
