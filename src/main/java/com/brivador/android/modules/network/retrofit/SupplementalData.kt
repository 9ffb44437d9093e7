/*
 * Describes the side data that a response can carry: optional lists of related records, such as
 * users, jobcodes, timesheets, notes and pay-rate rules, sent alongside a request's main results.
 * Moshi builds it from JSON, and SupplementalDataResultsResponse holds it under the
 * supplemental_data key, so callers read the main results and these related records from one
 * object.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.Json
import com.brivador.android.modules.timeOffRequest.TimeOffRequestEntryDto
import com.brivador.android.rtb.modules.customFields.CustomFieldItemResponseDto
import com.brivador.android.rtb.modules.customFields.CustomFieldResponseDto
import com.brivador.android.rtb.modules.files.FileResponseDto
import com.brivador.android.rtb.modules.flags.FlagNoteResponseDto
import com.brivador.android.rtb.modules.flags.FlagResponseDto
import com.brivador.android.rtb.modules.geolocation.GeolocationResponseDto
import com.brivador.android.rtb.modules.jobcode.JobcodeResponseDto
import com.brivador.android.rtb.modules.location.LocationDto
import com.brivador.android.rtb.modules.location.LocationMappingDto
import com.brivador.android.rtb.modules.notes.NoteDto
import com.brivador.android.rtb.modules.projects.api.EstimateResponseDto
import com.brivador.android.rtb.modules.projects.api.NoteReadTimeResponse
import com.brivador.android.rtb.modules.projects.api.ProjectActivityMetadata
import com.brivador.android.rtb.modules.projects.api.ProjectNoteResponseDto
import com.brivador.android.rtb.modules.settings.payRate.PayratePolicyAssignment
import com.brivador.android.rtb.modules.settings.payRate.PayrateRule
import com.brivador.android.rtb.modules.timesheet.TimesheetResponseDto
import com.brivador.android.rtb.modules.users.GroupResponseDto
import com.brivador.android.rtb.modules.users.UserResponseDto

data class SupplementalData(
    @MapToList
    val geolocations: List<GeolocationResponseDto>? = null,
    @MapToList
    val jobcodes: List<JobcodeResponseDto>? = null,
    @MapToList
    val locations: List<LocationDto>? = null,
    @MapToList
    val timesheets: List<TimesheetResponseDto>? = null,
    @MapToList
    val users: List<UserResponseDto>? = null,
    @MapToList
    val flags: List<FlagResponseDto>? = null,
    @MapToList
    val groups: List<GroupResponseDto>? = null,
    @MapToList
    val estimates: List<EstimateResponseDto>? = null,
    @MapToList
    val files: List<FileResponseDto>? = null,
    @Json(name = "flag_notes") @MapToList
    val flagNotes: List<FlagNoteResponseDto>? = null,
    @Json(name = "project_notes") @MapToList
    val projectNotes: List<ProjectNoteResponseDto>? = null,
    @Json(name = "customfields") @MapToList
    val customFields: List<CustomFieldResponseDto>? = null,
    @Json(name = "customfield_item") @MapToList
    val customFieldItems: List<CustomFieldItemResponseDto>? = null,
    @Json(name = "locations_map") @MapToList
    val locationsMap: List<LocationMappingDto>? = null,
    @Json(name = "time_off_request_entries") @MapToList
    val timeOffRequestEntries: List<TimeOffRequestEntryDto>? = null,
    @Json(name = "time_off_request_notes") @MapToList
    val timeOffRequestNotes: List<NoteDto>? = null,
    @Json(name = "note_read_times") @MapToList
    val noteReadTimes: List<NoteReadTimeResponse>? = null,
    @Json(name = "project_activity_metadata") @MapToList
    val projectActivityMetadata: List<ProjectActivityMetadata>? = null,
    @Json(name = "payrate_rules") @MapToList
    var payrateRules: List<PayrateRule>? = null,
    @Json(name = "payrate_policy_assignments") @MapToList
    val assignment: List<PayratePolicyAssignment>? = null
)
