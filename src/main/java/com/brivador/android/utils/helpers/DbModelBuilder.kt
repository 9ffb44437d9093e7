/*
 * Builds in-memory database model objects with fixed defaults, where any field can be overridden
 * by a named argument. Most builders create a model with BrivaDorMobile.context and set its
 * properties one by one inside apply. The others call a model constructor directly, by name or by
 * position. Default arguments are evaluated again on every call, so Date() and Clock.System.now()
 * times, random ids and names, UUIDs and default JSON objects are new for each built object. Some
 * defaults, such as JSON ids and crew times, come from earlier parameters of the same call.
 * Builders that parse a JSON string throw JSONException on malformed text, and two toHashMap
 * extensions turn built custom fields and items back into maps of strings.
 */
package com.brivador.android.utils.helpers

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.rtb.modules.breaks.BreakRuleConfig
import com.brivador.android.rtb.modules.breaks.DbBreakRule
import com.brivador.android.rtb.modules.breaks.ManualBreakRules
import com.brivador.android.rtb.modules.crew.DbCrew
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItemFilter
import com.brivador.android.rtb.modules.files.DbFileMapping
import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.rtb.modules.flags.FlagType
import com.brivador.android.rtb.modules.flags.BrivaDorFlag
import com.brivador.android.rtb.modules.flags.BrivaDorFlagMapping
import com.brivador.android.rtb.modules.geofence.BrivaDorGeofenceConfig
import com.brivador.android.rtb.modules.geofence.BrivaDorLocationMapping
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.notes.BrivaDorNote
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.projects.model.BrivaDorEstimateItem
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.rtb.modules.reminders.DbReminder
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleCalendar
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.DbPreference
import com.brivador.android.rtb.modules.settings.DbSetting
import com.brivador.android.rtb.modules.subscription.DbSubscription
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection
import com.brivador.android.rtb.modules.syncEngine.syncStatus.DbSyncStatus
import com.brivador.android.rtb.modules.terms.DbTerms
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorTimeOffEntry
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorTimeOffRequest
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorUserPTOSetting
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetDeleted
import com.brivador.android.rtb.modules.users.DbGroup
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.version.DbVersion
import com.brivador.android.utils.removeMilliseconds
import com.brivador.android.utils.toISO861Format
import com.brivador.android.utils.toKtInstant
import com.brivador.android.utils.toKtLocalDate

import java.util.Date
import java.util.Random
import java.util.UUID

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate

import org.json.JSONArray
import org.json.JSONObject

/**
 * This class is used to build objects of Database models
 *
 * The builder provides default values for all models fields, but they can be overridden
 */
object DbModelBuilder {

    /**
     * A string representation of a `User` used as the default raw API JSON
     */
    private const val jsonString = """
        { 
            "active": true,
            "approved_to": "2001-01-01",
            "client_url": "test",
            "company_name": "test",
            "created": "2017-03-29T17:24:07+00:00",
            "customfields": "",
            "display_name": "",
            "email": "alex@company.example",
            "email_verified": true,
            "employee_number": 0,
            "exempt": false,
            "first_name": "Alex",
            "group_id": 0,
            "hire_date": "0000-00-00",
            "id": 0,
            "last_active": "2020-09-22T19:04:58+00:00",
            "last_modified": "2020-09-08T10:34:57-06:00",
            "last_name": "Doe",
            "manager_of_group_ids": [ 0 ],
            "mobile_number": "1234567890",
            "pay_interval": "hour",
            "pay_rate": 3.5,
            "payroll_id": "",
            "permissions": {
                "admin": true,
                "approve_timesheets": true,
                "external_access": false,
                "manage_authorization": true,
                "manage_company_schedules": true,
                "manage_jobcodes": true,
                "manage_my_schedule": false,
                "manage_my_timesheets": true,
                "manage_no_schedules": false,
                "manage_projects": true,
                "manage_schedules": false,
                "manage_timesheets": true,
                "manage_users": true,
                "mobile": true,
                "pin_login": true,
                "reports": true,
                "status_box": true,
                "time_tracking": true,
                "view_company_schedules": true,
                "view_group_schedules": false,
                "view_my_schedules": false,
                "view_projects": false
            },
            "pto_balances": {
                "21072243": 374400,
                "21087613": 0
            },
            "require_password_change": false,
            "salaried": false,
            "submitted_to": "2001-01-01",
            "term_date": "0000-00-00",
            "username": "alex"
        }
        """

    @JvmOverloads
    fun apiUser(
        brivadorId : Int = Random().nextInt()
    ) = user(
        brivadorId = brivadorId
    )

    /**
     * Builds a DbUser by passing named arguments to its constructor. The raw API JSON comes from
     * jsonObject, a JSONObject parsed from jsonString on each call by default, and it is then
     * edited by the apply block and stored as a string. A caller-supplied JSONObject is edited in
     * place by that same block, so the caller sees the changed manager list and permissions
     * afterwards. submittedTo and approvedTo must be yyyy-MM-dd text, because LocalDate.parse
     * throws on anything else, while null stays null. A null displayName becomes the empty string.
     */
    @JvmOverloads
    fun user(
        firstName : String = "Alex",
        lastName : String = "Doe",
        displayName : String? = "",
        groupId : Int = 0,
        brivadorId: Int = 0,
        username : String = "alex",
        active : Boolean = true,
        submittedTo : String? = "2001-01-01",
        approvedTo: String? = "2001-01-01",
        email : String = "",
        phoneNumber : String = "",
        clientUrl: String = "",
        companyName : String = "",
        profileImageUrl : String = "",
        cTime : Instant = Clock.System.now(),
        mTime : Instant = Clock.System.now(),
        jsonObject : JSONObject = JSONObject(jsonString),
        isSynchronized : Boolean = true,
        groupsManagedApiIds: List<Long>? = null,
        admin: Boolean? = null,
        mobile: Boolean? = true,
        localId: Int = 0
    ) = DbUser(
        id = localId,
        apiId = brivadorId.toLong(),
        firstName = firstName,
        lastName = lastName,
        displayName = displayName ?: "",
        groupId = groupId,
        username = username,
        active = active,
        submittedTo = submittedTo?.let { LocalDate.parse(it) },
        approvedTo = approvedTo?.let { LocalDate.parse(it) },
        email = email,
        phoneNumber = phoneNumber,
        clientUrl = clientUrl,
        companyName = companyName,
        profileImageUrl = profileImageUrl,
        cTime = cTime,
        mTime = mTime,
        isSynchronized = isSynchronized,
        jsonObject = jsonObject.apply {
                // Only a non-null list replaces the "manager_of_group_ids" array. Null keeps
                // whatever jsonObject already holds, which is [0] from the default text. An empty
                // list writes []. For listOf(3L, 5L) the key becomes [3,5], in list order.
                groupsManagedApiIds?.let { ids ->
                    put("manager_of_group_ids", JSONArray().apply {
                        // Each id is appended in turn, so duplicates in the list stay duplicated
                        // in the JSON array.
                        ids.forEach { e ->
                            put(e)
                        }
                    })
                }
                // When either flag is non-null, the whole "permissions" object is replaced by a
                // new one holding only the non-null flags. Every other permission from the default
                // text is dropped. With the defaults (admin null, mobile true) the result is
                // {"mobile":true}. With admin = true and mobile = null it is {"admin":true}. Only
                // passing both as null keeps the original permissions object.
                if (admin != null || mobile != null) {
                    put(
                        "permissions", JSONObject().apply {
                            // A key is written only for a non-null flag, so a null flag leaves
                            // that key absent rather than false.
                            if (mobile != null)
                                put("mobile", mobile)
                            if (admin != null)
                                put("admin", admin)
                        }
                    )
                }

            }.toString()
    )

    /**
     * The default json is built from the brivadorId of the same call, so the raw object's "id"
     * matches brivadorId unless json is overridden. For brivadorId = 7 the default is {"id": 7}.
     * Malformed json makes the JSONObject constructor throw JSONException.
     */
    fun scheduleEvent(
        title: String = "test",
        scheduleCalendarId: Int = 0,
        jobcodeId: Int = 0,
        draft: Boolean = false,
        allDay: Boolean = false,
        timezone: String = "",
        notes: String = "",
        color: String = "0",
        location: String = "",
        unassigned: Boolean = false,
        assignedUserIds: String = "",
        start: Date = Date(),
        end: Date = Date(),
        brivadorId: Int = 0,
        userId: Int = 1,
        isSynchronized: Boolean = true,
        mtime: Date = Date(),
        active: Boolean = true,
        json: String = """{ "id": $brivadorId }"""

    ) = BrivaDorScheduleEvent(
        BrivaDorMobile.context
    ).apply {
        // apply sets each property on the newly built event and then returns that event, so the
        // builder's result is the configured model.
        this.title = title
        this.scheduleCalendarId = scheduleCalendarId
        this.jobcodeId = jobcodeId
        this.draft = draft
        this.allDay = allDay
        this.timezone = timezone
        this.notes = notes
        this.color = color
        this.location = location
        this.unassigned = unassigned
        this.assignedUserIds = assignedUserIds
        // start and end each default to their own Date() call. With no arguments, end therefore
        // equals start or is a few milliseconds later, giving a zero or near-zero span.
        this.start = start
        this.end = end
        this.userId = userId
        this.brivadorId = brivadorId
        // The parameter is spelled mtime here but written to the model's mTime property.
        this.mTime = mtime
        this.isSynchronized = isSynchronized
        this.active = active
        this.rawApiJSONObject = JSONObject(json)
    }

    /**
     * The default json takes "id" from this call's brivadorId and adds a fixed "test" key. For
     * brivadorId = 4 it is {"id": 4, "test": "ya"}.
     */
    fun scheduleCalendar(
        localId: Int = 0,
        brivadorId: Int = 0,
        name: String = "billy",
        isSynchronized: Boolean = true,
        mTime: Date = Date(),
        json: String = """{ "id": $brivadorId, "test": "ya" }"""
    ) = BrivaDorScheduleCalendar(BrivaDorMobile.context).apply {
        // The localId parameter goes straight to the model, so a non-zero value makes the calendar
        // look like a row that already exists locally.
        this.localId = localId
        this.brivadorId = brivadorId
        this.name = name
        this.isSynchronized = isSynchronized
        this.mTime = mTime
        this.rawApiJSONObject = JSONObject(json)
    }

    /**
     * Builds a flag whose type defaults to FlagType.LEFT_GEOFENCE, with both timestamps defaulting
     * to the time of the call.
     */
    fun flag(
        localId : Int = 0,
        type : FlagType = FlagType.LEFT_GEOFENCE,
        brivadorId: Int = 0,
        userId: Int = 1,
        isSynchronized: Boolean = true,
        mtime: Date = Date(),
        cTime: Date = Date(),
        active: Boolean = true
    ) = BrivaDorFlag(BrivaDorMobile.context).apply {
        this.localId = localId
        // The model stores the enum's value rather than the FlagType itself, so a test comparing
        // flagType must compare against type.value.
        this.flagType = type.value
        this.isSynchronized = isSynchronized
        this.userId = userId
        this.brivadorId = brivadorId
        this.mTime = mtime
        // The creation time comes from the cTime parameter, which defaults separately from mtime,
        // so the two times may differ by a few milliseconds.
        this.ctime = cTime
        this.active = active
    }

    /**
     * Builds a mapping between a flag and an object described by the type string and typeId. type
     * defaults to the literal "NONE", and both flagId and typeId default to 1.
     */
    fun flagMapping(
        flagId: Int = 1,
        type: String = "NONE",
        typeId: Int = 1,
        brivadorId: Int = 0,
        isSynchronized: Boolean = true,
        mtime: Date = Date(),
        active: Boolean = true,
        ctime: Date = Date()
    ) = BrivaDorFlagMapping(BrivaDorMobile.context).apply {
        // All fields are set independently; no check ties flagId to an existing flag.
        this.flagId = flagId
        this.type = type
        this.typeId = typeId
        this.isSynchronized = isSynchronized
        this.brivadorId = brivadorId
        this.mTime = mtime
        this.active = active
        this.ctime = ctime
    }

    /**
     * Builds a timesheet on the model's own raw JSON object, which is edited in place rather than
     * replaced. start and end default to a Date passed through removeMilliseconds inside apply,
     * and apply returns that same Date. date and mTime are left as plain Date() values.
     */
    fun timesheet(
        localId : Int = 0,
        apiId : Long = 0L,
        userId: Int = 0,
        date : Date = Date(),
        start : Date? = Date().apply { removeMilliseconds() },
        end : Date? = Date().apply { removeMilliseconds() },
        duration : Int = 0,
        jobcodeId : Int = 0,
        active : Boolean = false,
        type : String = "regular",
        startTool : String = "",
        endTool : String = "",
        jobcodeName: String = "",
        jobcodeType: String = "",
        notes: String = "",
        isSynchronized : Boolean = true,
        locked: Boolean = false,
        mTime: Date = Date(),
        customFields: Map<String, String> = emptyMap(),
        immutableApiJson: String = ""
    ) = BrivaDorTimesheet(BrivaDorMobile.context).apply {
        this.localId = localId
        // apiId is a Long, but the model takes an Int. Long.toInt keeps only the low 32 bits, so
        // 4294967297L becomes 1 and 2147483648L becomes -2147483648.
        this.brivadorId = apiId.toInt()
        this.userId = userId
        this.date = date
        this.start = start
        this.end = end
        this.duration = duration
        this.jobcodeId = jobcodeId
        this.type = type
        this.startTool = startTool
        this.endTool = endTool
        this.jobcodeName = jobcodeName
        this.jobcodeType = jobcodeType
        this.notes = notes
        this.isSynchronized = isSynchronized
        this.mTime = mTime
        this.active = active
        // The boolean is stored as an integer flag: true becomes 1 and false becomes 0.
        this.locked = if (locked) 1 else 0
        // Store the custom fields map as JSON in the raw API object
        this.rawApiJSONObject.put("customfields", JSONObject(MoshiMoshiConverterFactory.moshi.adapter(Map::class.java).toJson(customFields)))
        // immutableApiJson is stored as given and defaults to the empty string. The raw JSON
        // object edited on the neighbouring lines is a separate object.
        this.immutableApiJson = immutableApiJson
        // "user_id" is written only when the raw JSON lacks it. An existing value is never
        // overwritten, even if it differs from the userId argument just set on the model.
        if (!this.rawApiJSONObject.has("user_id")) this.rawApiJSONObject.put("user_id", userId)
    }

    /**
     * Builds a geolocation through its constructor and stores the raw JSON as a string. The
     * default coordinates are 42.0 latitude and -42.0 longitude. deviceIdentifier defaults to a
     * new random UUID on each call, so two default geolocations never share a device id unless one
     * is passed.
     */
    fun geolocation(
        localId: Int = 0,
        userId: Int = 0,
        latitude: Double = 42.0,
        longitude: Double = -42.0,
        altitude: Double = 0.0,
        accuracy: Float = 0.0f,
        speed: Float = 0.0f,
        heading: Int = 0,
        confidence: Int = 100,
        fixAge: String = "",
        fixTime: String = "",
        address: String = "",
        provider: String = "",
        deviceIdentifier: String = UUID.randomUUID().toString(),
        mTime: Date = Date(),
        isSynchronized: Boolean = true,
        apiId: Long? = null,
        jsonObject: JSONObject = JSONObject().apply {
            // The default JSON takes its id from apiId in the same call. With apiId = 9 the stored
            // text is {"id":9}. org.json's put with a null value removes the key instead of
            // storing JSON null, so the default apiId of null leaves the object as {}.
            put("id", apiId)
        }
    ) = BrivaDorGeolocation(
        id = localId,
        apiId = apiId,
        userId = userId,
        latitude = latitude,
        longitude = longitude,
        altitude = altitude,
        accuracy = accuracy,
        speed = speed,
        heading = heading,
        confidence = confidence,
        fixAge = fixAge,
        fixTime = fixTime,
        address = address,
        provider = provider,
        deviceIdentifier = deviceIdentifier,
        mTime = mTime,
        rawApiJsonObject = jsonObject.toString(),
        isSynchronized = isSynchronized
    )

    /**
     * Builds a jobcode. Its default name ends in a random number drawn from 0..Int.MAX_VALUE on
     * each call, so default names almost always differ, though nothing guarantees it. The default
     * JSON's "id" is taken from apiId, which defaults to 1.
     */
    fun jobcode(
        name : String = "Sams BIG BOI job - ${(0..Int.MAX_VALUE).random()}",
        type : JobcodeType = JobcodeType.REGULAR,
        shortCode : String = "",
        active : Boolean = true,
        hasChildren : Boolean = false,
        projectId : Int = 0,
        parentId : Int = 0,
        isFavorite : Boolean = false,
        apiId : Long = 1,
        isSynchronized : Boolean = true,
        mTime : Date = Date(),
        sharedWithQb : Boolean = false,
        localId: Int = 0,
        assignedToAll : Boolean = false,
        isBillable : Boolean = false,
        billableRate : Int = 0,
        requiredCustomFieldTsIds: List<Int> = emptyList(),
        jsonObject : JSONObject = JSONObject().apply {
            put("id", apiId)
        }
    ) = BrivaDorJobcode(BrivaDorMobile.context).apply {
        // The raw JSON object is assigned as the first step, ahead of the individual fields.
        this.rawApiJSONObject = jsonObject
        this.localId = localId
        this.name = name
        // The enum is stored by its dbName string, not by the JobcodeType itself.
        this.type = type.dbName
        this.shortCode = shortCode
        this.active = active
        this.hasChildren = hasChildren
        this.projectId = projectId
        this.parentId = parentId
        this.isFavorite = isFavorite
        // Unlike most builders here, the jobcode's API id stays a Long, so no truncation happens.
        this.brivadorId = apiId
        this.isSynchronized = isSynchronized
        this.mTime = mTime
        this.sharedWithQb = sharedWithQb
        this.isAssignedToAll = assignedToAll
        this.isBillable = isBillable
        this.billableRate = billableRate
        this.requiredCustomFieldTsIds = requiredCustomFieldTsIds
    }

    /**
     * Builds a link between a user and a jobcode. userId, jobcodeId and brivadorId all default to
     * 1, and rawApiJsonObject defaults to a new empty JSONObject on each call.
     */
    fun jobcodeAssignment(
        userId: Int = 1,
        jobcodeId: Int = 1,
        active: Boolean = true,
        brivadorId: Int = 1,
        isSynchronized: Boolean = true,
        mTime: Date = Date(),
        localId: Int = 0,
        rawApiJsonObject: JSONObject = JSONObject()
    ) = BrivaDorJobcodeAssignment(BrivaDorMobile.context).apply {
        this.localId = localId
        this.userId = userId
        this.jobcodeId = jobcodeId
        this.active = active
        this.brivadorId = brivadorId
        this.isSynchronized = isSynchronized
        this.mTime = mTime
        this.rawApiJSONObject = rawApiJsonObject
    }

    /**
     * Builds a location with fixed address text, coordinates 1.0 and 2.0, and a
     * distanceToCurrentLocation of 420.
     */
    fun location(
        active: Boolean = true,
        addr1: String = "123 somerthing ln",
        addr2: String = "",
        city: String = "Boise",
        state: String = "Idaho",
        zip: String = "83705",
        country: String = "USA",
        label: String = "label",
        notes: String = "idk what this field is",
        latitude: Double = 1.0,
        longitude: Double = 2.0,
        provisioned: Boolean = false,
        googleMapsPlaceId: String = "asdf",
        distanceToCurrentLocation: Float = 420f,
        brivadorId: Int = 0,
        isSynchronized: Boolean = true,
        mTime: Date = Date(),
        localId: Int = 0
    ) = BrivaDorLocation(
        BrivaDorMobile.context
    ).apply {
        this.active = active
        this.addr1 = addr1
        this.addr2 = addr2
        this.city = city
        this.state = state
        this.zip = zip
        this.country = country
        this.label = label
        this.notes = notes
        this.latitude = latitude
        this.longitude = longitude
        this.provisioned = provisioned
        this.googleMapsPlaceId = googleMapsPlaceId
        this.distanceToCurrentLocation = distanceToCurrentLocation
        this.brivadorId = brivadorId
        this.isSynchronized = isSynchronized
        this.mTime = mTime
        // localId is set last, after all other fields. No field here is derived from another.
        this.localId = localId
    }

    /**
     * Builds a location mapping whose localTablename string names the table that localObjectId
     * refers to. The defaults pair location 1 with object 1 in "jobcodes".
     */
    fun locationMapping(
        localId: Int = 0,
        active: Boolean = true,
        localLocationId: Int = 1,
        localObjectId: Int = 1,
        localTablename: String = "jobcodes",
        brivadorId: Int = 1,
        isSynchronized: Boolean = true,
        mTime: Date = Date()
    ) = BrivaDorLocationMapping(
        context = BrivaDorMobile.context
    ).apply {
        this.localId = localId
        this.active = active
        this.localLocationId = localLocationId
        this.localObjectId = localObjectId
        this.localTablename = localTablename
        this.brivadorId = brivadorId
        this.isSynchronized = isSynchronized
        this.mTime = mTime
    }

    /**
     * Builds a geofence config. enabled and radius are nullable and default to null, so a default
     * config carries no value for either. The loitering delay defaults to 120.
     */
    fun geofenceConfig(
        active: Boolean = true,
        type: String = "jobcodes",
        typeId: Int = 1,
        enabled: Boolean? = null,
        radius: Float? = null,
        loiteringDelay: Int = 120,
        brivadorId: Int = 1,
        isSynchronized: Boolean = true,
        mTime: Date = Date()
    ) = BrivaDorGeofenceConfig(
        context = BrivaDorMobile.context
    ).apply {
        this.active = active
        this.type = type
        this.typeId = typeId
        // Nulls are passed through unchanged, so code reading the model must handle a null enabled
        // or radius.
        this.enabled = enabled
        this.radius = radius
        this.loiteringDelay = loiteringDelay
        this.brivadorId = brivadorId
        this.isSynchronized = isSynchronized
        this.mTime = mTime
    }

    /**
     * The local id is always 0; only the API id, name, mTime and sync flag can be set. brivadorId
     * is widened from Int to Long.
     */
    @JvmOverloads
    fun group(
        name : String = "Groupy McGroupFace",
        brivadorId : Int = 0,
        isSynchronized: Boolean = true,
        mTime: Date = Date()
    ) =
        DbGroup(
            0,
            apiId =  brivadorId.toLong(),
            name = name,
            mTime = mTime,
            isSynchronized = isSynchronized
        )

    /**
     * Builds terms through the DbTerms constructor. The defaults are a PENDING decision, no review
     * window (both review dates null), version 10 and an empty JSON object "{}".
     */
    fun terms(
        id: Int = 0,
        decision: DbTerms.Decision = DbTerms.Decision.PENDING,
        reviewEnd: Date? = null,
        reviewStart: Date? = null,
        type: DbTerms.TermsType = DbTerms.TermsType.USER,
        rawApiJsonObject: String = "{}",
        version: Int = 10,
        mTime: Date = Date(),
    ) = DbTerms(
        id = id,
        decision = decision,
        reviewEnd = reviewEnd,
        reviewStart = reviewStart,
        version = version,
        rawApiJsonObject = rawApiJsonObject,
        type = type,
        mTime = mTime
    )

    /**
     * Builds a reminder. dueTime, dueDaysOfWeek and distributionMethods are plain strings and are
     * passed on exactly as given, without parsing.
     */
    fun reminder(
        localId: Int = 0,
        brivadorId: Long = 0,
        type: String = "clock-in",
        userId: Int = 0,
        dueTime: String = "8:17:00",
        dueDaysOfWeek: String = "Mon,Wed,Fri",
        distributionMethods: String = "SMS,Push,Email",
        active: Boolean = true,
        enabled: Boolean = true,
        mTime: Date = Date(),
        isSynchronized: Boolean = true,
        json : String = """{ "id": $brivadorId, "test": "ya" }"""
    ) = run {
        // DbReminder takes a kotlinx Instant, so the java.util.Date mTime is converted before the
        // call. The default json embeds the Long brivadorId, giving {"id": 0, "test": "ya"}.
        val kotlinXinstant = mTime.toKtInstant()
        // The arguments are positional. Several neighbours share a type: active and enabled are
        // both Boolean, and dueTime, dueDaysOfWeek and distributionMethods are all String.
        // Reordering them here would still compile but would silently swap values, so the order
        // must match DbReminder's constructor.
        DbReminder(
            localId,
            brivadorId,
            userId,
            type,
            active,
            enabled,
            dueTime,
            dueDaysOfWeek,
            distributionMethods,
            kotlinXinstant,
            json,
            isSynchronized
        )
    }

    /**
     * Builds a setting as a user-scoped category, name and value triple, all passed by name to
     * DbSetting.
     */
    fun setting(
        id: Int = 0,
        userId: Int = 1,
        category: String = "kitchen",
        name: String = "riceCooker",
        value: String = "JKT-D Series IH Stainless Steel Multi-functional Rice Cooker"
    ) = DbSetting(
        id = id,
        userId = userId,
        category = category,
        name = name,
        value = value
    )

    /**
     * Builds a preference holding just an id plus a name and value pair, with no user or category
     * fields.
     */
    fun preference(
        id: Int = 0,
        name: String = "ideal-dwarf",
        value: String = "gimli"
    ) = DbPreference(
        id = id,
        name = name,
        value = value
    )

    /**
     * Builds a version record. Its type defaults to INSTALL and its creation time to the time of
     * the call, and the version string is stored as opaque text.
     */
    fun version(
        id: Int = 0,
        type: DbVersion.Type = DbVersion.Type.INSTALL,
        version: String = "3.1.4.20210604.2.DEBUG",
        cTime: Date = Date()
    ) = DbVersion(
        id = id,
        version = version,
        type = type,
        cTime = cTime
    )

    /**
     * Builds a notification whose categoryTable and categoryTableId point it at a row, by default
     * row 1 of "draft_timesheets". additionalData defaults to a new empty JSONObject on each call.
     */
    fun notification(
        active: Boolean = true,
        title: String = "",
        body: String = "",
        category: String = "",
        categoryTable: String = "draft_timesheets",
        categoryTableId: Int = 1,
        type: String = "",
        read: Boolean = false,
        actionEnabled: Boolean = false,
        cTime: Date = Date(),
        additionalData: JSONObject = JSONObject(),
        brivadorId: Int = 1,
        isSynchronized: Boolean = true,
        mTime: Date = Date()
    ) = BrivaDorNotification(BrivaDorMobile.context).apply {
        this.actionEnabled = actionEnabled
        this.active = active
        this.title = title
        this.body = body
        this.categoryTable = categoryTable
        this.categoryTableId = categoryTableId
        this.type = type
        this.read = read
        this.cTime = cTime
        this.additionalData = additionalData
        this.category = category
        this.brivadorId = brivadorId
        this.isSynchronized = isSynchronized
        this.mTime = mTime
    }

    /**
     * Takes no API id or sync flag parameters. The assignments from this.brivadorId and
     * this.isSynchronized leave both at whatever values the model's constructor gave them.
     */
    fun draftTimesheet(
        active: Boolean = true,
        startTime: String = "",
        endTime: String = "",
        locationId: Int = 1,
        notificationId: Int = 0,
        mTime: Date = Date()
    ) = BrivaDorDraftTimesheet(BrivaDorMobile.context).apply {
        this.active = active
        this.startTime = startTime
        this.endTime = endTime
        this.locationId = locationId
        this.notificationId = notificationId
        this.brivadorId = this.brivadorId
        this.isSynchronized = this.isSynchronized
        this.mTime = mTime
    }

    /**
     * Builds a note. apiId maps to the model's brivadorId, and flagId is nullable with a default
     * of null, so by default the note has no flag id.
     */
    fun note(
        apiId: Int = 1,
        localId: Int = 0,
        active: Boolean = true,
        userId: Int = 1,
        note: String = "I'm clocking in off-site because I am a Rebel Without a Cause",
        flagId: Int? = null,
        isSynchronized: Boolean = true,
        cTime: Date = Date()
    ) = BrivaDorNote(BrivaDorMobile.context).apply {
        this.brivadorId = apiId
        this.localId = localId
        this.active = active
        this.userId = userId
        this.note = note
        this.flagId = flagId
        this.isSynchronized = isSynchronized
        this.cTime = cTime
    }

    /**
     * Builds a break rule. config defaults to breakRuleConfig() evaluated anew on each call, while
     * passing null builds a rule with no config. jobcodeId is written to localJobcodeId, so it
     * must be a local row id, not an API id.
     */
    fun breakRule(
        id: Int = 0,
        apiId: Long = 0L,
        name: String = "Such Break",
        active: Boolean = true,
        jobcodeId: Int = 0,
        paid: Boolean = true,
        allowManual: Boolean = true,
        autoApply: Boolean = true,
        config: BreakRuleConfig? = breakRuleConfig(),
        rawApiJsonObject: String = "{}",
        mTime: Date = Date(),
        isSynchronized: Boolean = true
    ) = DbBreakRule(
        id = id,
        apiId = apiId,
        name = name,
        active = active,
        localJobcodeId = jobcodeId,
        paid = paid,
        allowManual = allowManual,
        autoApply = autoApply,
        config = config,
        rawApiJsonObject = rawApiJsonObject,
        mTime = mTime,
        isSynchronized = isSynchronized
    )

    /**
     * Positional arguments must follow BreakRuleConfig's constructor order. shiftThreshold,
     * breakDays and breakStartTime are nullable, so each can be passed as null, while manualRules
     * defaults to null.
     */
    fun breakRuleConfig(
        breakDuration: Int = 120,
        shiftThreshold: Long? = 600,
        multipleBreaksPerDuration: Boolean = false,
        breakDays: String? = "Mon, Tue",
        breakStartTime: String? = "middle",
        manualRules: ManualBreakRules? = null
    ) = BreakRuleConfig(
        breakDuration,
        shiftThreshold,
        multipleBreaksPerDuration,
        breakDays,
        breakStartTime,
        manualRules
    )

    /**
     * Builds manual break options, all false by default. Arguments are positional, and all three
     * are Boolean, so swapping two here would still compile.
     */
    fun manualBreakRules(
        autoEndBreak: Boolean = false,
        breakEndingReminder: Boolean = false,
        minBreakRequired: Boolean = false
    ) = ManualBreakRules(
        autoEndBreak,
        breakEndingReminder,
        minBreakRequired
    )

    /**
     * Builds a subscription whose trial expiration defaults to the moment of the call. With the
     * defaults, isPaying is true and isExempt is false.
     */
    fun subscription(
        localId: Int = 0,
        trialExpiration: Instant = Clock.System.now(),
        isPaying: Boolean = true,
        isExempt: Boolean = false,
    ) = DbSubscription(
        localId,
        trialExpiration,
        isPaying,
        isExempt
    )

    /**
     * Builds a user PTO setting. The json argument is parsed with JSONObject, so malformed text
     * throws JSONException. active defaults to false here, unlike most builders.
     */
    fun userPtoSetting(
        localId : Int = 0,
        userId: Int = 0,
        jobcodeId : Int = 0,
        accrualType : String = "yearly",
        negativeBalance : Boolean = false,
        active: Boolean = false,
        mTime: Date = Date(),
        json : String = "{}"
    ) = BrivaDorUserPTOSetting(BrivaDorMobile.context).apply {
        this.localId = localId
        this.userId = userId
        this.jobcodeId = jobcodeId
        this.accrualType = accrualType
        this.negativeBalance = negativeBalance
        this.active = active
        this.mTime = mTime
        this.rawApiJSONObject = JSONObject(json)
    }

    /**
     * Builds a custom field. isSynchronized defaults to false here, while most builders in this
     * object default to true. rawApiJSONObject is JSON text that is parsed when the field is
     * built.
     */
    fun customField(
        brivadorId: Int = 0,
        localId: Int = 0,
        name: String = "Custer Fieldsworth",
        type: String = "managed-list",
        active: Boolean = true,
        mTime: Date = Date(),
        rawApiJSONObject: String = "{}",
        isSynchronized: Boolean = false,
        requiredCustomFieldTsIds: List<Int> = emptyList()
    ) = BrivaDorCustomField(BrivaDorMobile.context).apply {
        this.brivadorId = brivadorId
        this.localId = localId
        this.name = name
        this.type = type
        this.active = active
        this.mTime = mTime
        this.rawApiJSONObject = JSONObject(rawApiJSONObject)
        this.isSynchronized = isSynchronized
        // The id list is copied into a new ArrayList before being handed to the setter, so the
        // caller's List (possibly read-only) is never passed directly.
        this.setRequiredCustomFieldTsIds(ArrayList(requiredCustomFieldTsIds))
    }

    /**
     * Turns a custom field into a map of strings. Numbers and booleans go through toString, so
     * active true becomes "true", and the raw JSON is serialized as compact JSON text. mTime uses
     * Date.toString, not ISO format. requiredCustomFieldTsIds is not included. Because the
     * extension is declared inside this object, it is only reachable with DbModelBuilder in scope.
     */
    fun BrivaDorCustomField.toHashMap() = hashMapOf(
        "brivadorId" to brivadorId.toString(),
        "localId" to localId.toString(),
        "name" to name,
        "type" to type,
        "active" to active.toString(),
        "mTime" to mTime.toString(),
        "rawApiJSONObject" to rawApiJSONObject.toString(),
        "isSynchronized" to isSynchronized.toString()
    )

    /**
     * Builds a custom field item in the same way as customField, adding customFieldId and
     * isFavorite. Sync defaults to false here as well, and the JSON text is parsed in the same
     * way.
     */
    fun customFieldItem(
        brivadorId: Int = 0,
        localId: Int = 0,
        name: String = "I Tim",
        customFieldId: Int = 0,
        isFavorite: Boolean = false,
        active: Boolean = true,
        mTime: Date = Date(),
        rawApiJSONObject: String = "{}",
        isSynchronized: Boolean = false,
        requiredCustomFieldTsIds: List<Int> = emptyList()
    ) = BrivaDorCustomFieldItem(BrivaDorMobile.context).apply {
        this.brivadorId = brivadorId
        this.localId = localId
        this.name = name
        this.customFieldId = customFieldId
        this.isFavorite = isFavorite
        this.active = active
        this.mTime = mTime
        this.rawApiJSONObject = JSONObject(rawApiJSONObject)
        this.isSynchronized = isSynchronized
        this.setRequiredCustomFieldTsIds(ArrayList(requiredCustomFieldTsIds))
    }

    /**
     * Builds a filter that ties a custom field and one of its items to an object, given as
     * appliesTo (a table name string) and appliesToId. The defaults point at "jobcodes" id 0.
     */
    fun customFieldItemFilter(
        localId: Int = 0,
        appliesTo: String = "jobcodes",
        appliesToId: Int = 0,
        customFieldId: Int = 0,
        customFieldItemId: Int = 0,
        mTime: Date = Date()
    ) = BrivaDorCustomFieldItemFilter(BrivaDorMobile.context).apply {
        this.localId = localId
        this.appliesTo = appliesTo
        this.appliesToId = appliesToId
        this.customFieldId = customFieldId
        this.customFieldItemId = customFieldItemId
        this.mTime = mTime
    }

    /**
     * Turns a custom field item into a string map using the same conversions as the custom field
     * overload. Kotlin picks between the two toHashMap extensions by receiver type.
     */
    fun BrivaDorCustomFieldItem.toHashMap() = hashMapOf(
        "brivadorId" to brivadorId.toString(),
        "localId" to localId.toString(),
        "name" to name,
        "customFieldId" to customFieldId.toString(),
        "isFavorite" to isFavorite.toString(),
        "active" to active.toString(),
        "mTime" to mTime.toString(),
        "rawApiJSONObject" to rawApiJSONObject.toString(),
        "isSynchronized" to isSynchronized.toString()
    )

    /**
     * Builds a file record. localUri, description and timestamp are nullable and default to null.
     * The default JSON text is {"meta_data": {}}, which is parsed when the file is built.
     */
    fun file(
        localId : Int = 0,
        apiId : Long = 0L,
        uploadedByUserId: Long = 0L,
        filename : String = "IMG_20210817_134138",
        localUri : String ?= null,
        active : Boolean = true,
        description : String ? = null,
        size : Long = 1024,
        mTime : Date = Date(),
        type : String = "image",
        imageRotation : Int = 0,
        timestamp: Date? = null,
        isSynchronized : Boolean = true,
        latitude : Double = 0.0,
        longitude : Double = 0.0,
        json : String = """{ "meta_data": { } }"""
    ) = BrivaDorFile(BrivaDorMobile.context).apply {
        this.localId = localId
        // The Long API id is cut to an Int with toInt, which keeps only the low 32 bits, as in
        // timesheet().
        this.brivadorId = apiId.toInt()
        this.uploadedByUserId = uploadedByUserId
        this.fileName = filename
        this.localUri = localUri
        this.active = active
        this.description = description
        this.size = size
        this.mTime = mTime
        this.isSynchronized = isSynchronized
        this.rawApiJSONObject = JSONObject(json)
        this.imageRotation = imageRotation
        // A null timestamp leaves timeStamp null. Otherwise the Date is stored as text produced by
        // toISO861Format.
        this.timeStamp = timestamp?.toISO861Format()
        this.type = type
        // The location setters run after rawApiJSONObject is replaced from json. If they keep
        // their values in the raw JSON, moving them above that assignment would let it discard
        // them.
        this.setLocationLatitude(latitude)
        this.setLocationLongitude(longitude)
    }

    /**
     * Builds a mapping from a local file to a local object in the named table, with arguments in
     * DbFileMapping's positional order. The defaults link file 0 to row 0 of "timesheets".
     */
    fun fileMapping(
        id: Int = 0,
        active: Boolean = true,
        localFileId: Int = 0,
        localObjectId: Int = 0,
        localTableName: String = "timesheets",
        isLinked: Boolean = true
    ) = DbFileMapping(
        id,
        active,
        localFileId,
        localObjectId,
        localTableName,
        isLinked
    )

    /**
     * Builds a sync status record for one endpoint and direction. firstSyncTime and lastSyncTime
     * each call Clock.System.now() separately, so by default lastSyncTime equals firstSyncTime or
     * is slightly later.
     */
    fun syncStatus(
        id: Int = 0,
        endpoint: String = "timesheets",
        direction: SyncDirection = SyncDirection.BOTH,
        firstSyncTime: Instant = Clock.System.now(),
        lastSyncTime: Instant = Clock.System.now()
    ) = DbSyncStatus(
        id = id,
        endpoint = endpoint,
        direction = direction,
        firstSyncTime = firstSyncTime,
        lastSyncTime = lastSyncTime
    )

    /**
     * Builds a deleted-timesheet record. The id parameter goes to localId, tsTimesheetId is kept
     * as a Long, and oldTimesheet becomes the record's raw JSON object.
     */
    fun deletedTimesheet(
        id: Int = 0,
        localTimesheetId: Int = 123,
        tsTimesheetId: Long = 12345678,
        isSynchronized: Boolean = false,
        oldTimesheet: JSONObject = JSONObject(),
        mTime: Date = Date()
    ) = BrivaDorTimesheetDeleted(BrivaDorMobile.context).apply {
        this.localId = id
        this.localTimesheetId = localTimesheetId
        this.tsTimesheetId = tsTimesheetId
        this.isSynchronized = isSynchronized
        this.mTime = mTime
        this.rawApiJSONObject = oldTimesheet
    }

    /**
     * Builds a time off request. The entries list is assigned as given, and its entries are not
     * checked against the request's dates or totalDuration.
     */
    fun timeOffRequest(
        apiId: Int = 0,
        localId: Int = 0,
        userId: Int = 0,
        jobcodeId: Int = 0,
        status: String = "pending",
        startDate: Date = Date(),
        endDate: Date = Date(),
        totalDuration: Int = 0,
        entries: List<BrivaDorTimeOffEntry> = emptyList()
    ) = BrivaDorTimeOffRequest(BrivaDorMobile.context).apply {
        this.brivadorId = apiId
        this.localId = localId
        this.userId = userId
        this.jobcodeId = jobcodeId
        this.status = status
        this.startDate = startDate
        this.endDate = endDate
        this.totalDuration = totalDuration
        this.entries = entries
    }

    /**
     * Builds a time off entry. The date defaults to today from Date().toKtLocalDate(). Both start
     * and end times default to the time of the call.
     */
    fun timeOffRequestEntry(
        apiId: Int = 0,
        localId: Int = 0,
        status: String = "pending",
        approverUserId: Int = 0,
        entryMethod: String = "regular",
        date: LocalDate = Date().toKtLocalDate(),
        startTime: Date = Date(),
        endTime: Date = Date(),
        duration: Int = 0,
        jobcodeId: Int = 0,
        approvedTimesheetId: Int = 0,
        active: Boolean = true,
        mTime: Date = Date()
    ) = BrivaDorTimeOffEntry(BrivaDorMobile.context).apply {
        this.brivadorId = apiId
        this.localId = localId
        this.status = status
        this.approverUserId = approverUserId
        this.entryMethod = entryMethod
        // LocalDate.toString gives ISO yyyy-MM-dd text, which is the form stored in date.
        this.date = date.toString()
        // Start and end times are stored as text from toISO861Format, not as Date objects.
        this.startTime = startTime.toISO861Format()
        this.endTime = endTime.toISO861Format()
        this.duration = duration
        this.jobcodeId = jobcodeId
        this.approvedTimesheetId = approvedTimesheetId
        this.active = active
        this.mTime = mTime
    }

    /**
     * Builds an estimate item. The Long apiId is truncated to an Int with toInt, and the JSON text
     * is parsed with JSONObject, so malformed text throws JSONException.
     */
    fun estimateItem(
        localId: Int = 0,
        apiId: Long = 0L,
        mTime: Date = Date(),
        isSynchronized: Boolean = false,
        jsonObject: String = "{}",
        estimateId : Int = 0,
        typeId : Int = 0,
        type : String = "",
        active: Boolean = true,
        cTime: Date = Date(),
        estimatedSeconds: Long = 0L,
        totalTrackedSeconds: Int = 0,
    ) = BrivaDorEstimateItem(BrivaDorMobile.context).apply {
        this.localId = localId
        this.brivadorId = apiId.toInt()
        this.mTime = mTime
        this.isSynchronized = isSynchronized
        this.rawApiJSONObject = JSONObject(jsonObject)
        this.estimateId = estimateId
        this.typeId = typeId
        this.type = type
        this.active = active
        this.cTime = cTime
        this.estimatedSeconds = estimatedSeconds
        this.totalTrackedSeconds = totalTrackedSeconds
    }

    /**
     * The defaults chain: cTime defaults to mTime, and the parameter named crewName defaults to
     * cTime, so with no arguments all three hold one Instant from a single Clock.System.now()
     * call. Arguments are passed positionally in the order id, crewName, mTime, cTime.
     */
    fun crew(
        id: Int = 0,
        mTime: kotlinx.datetime.Instant = Clock.System.now(),
        cTime: kotlinx.datetime.Instant = mTime,
        crewName: kotlinx.datetime.Instant = cTime
    ) = DbCrew(
        id,
        crewName,
        mTime,
        cTime
    )

    /**
     * Builds a project whose default name ends in a random number from 0..Int.MAX_VALUE, drawn on
     * each call. The status and date fields default to null, and isSynchronized defaults to false.
     */
    fun project(
        localId: Int = 0,
        apiId: Long = 0L,
        name: String = "Project ${(0..Int.MAX_VALUE).random()}",
        jobcodeId: Int = 0,
        description : String? = null,
        status : String? = null,
        startDate :Date? = null,
        dueDate : Date? = null,
        completedDate : Date? = null,
        active: Boolean = true,
        isSynchronized : Boolean = false,
        cTime : Date = Date(),
        mTime : Date = Date()
    ) = BrivaDorProject(BrivaDorMobile.context).apply {
        this.localId = localId
        // Long.toInt keeps only the low 32 bits of apiId, so ids above Int.MAX_VALUE wrap around.
        this.brivadorId = apiId.toInt()
        this.name = name
        // The jobcodeId parameter is written to the model's jobCodeId property, which is spelled
        // with a capital C.
        this.jobCodeId = jobcodeId
        this.description =  description
        this.status = status
        this.startDate = startDate
        this.dueDate = dueDate
        this.completedDate = completedDate
        this.active = active
        this.isSynchronized = isSynchronized
        this.cTime = cTime
        this.mTime = mTime
    }

}
