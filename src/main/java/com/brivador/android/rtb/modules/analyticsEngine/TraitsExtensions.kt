package com.brivador.android.rtb.modules.analyticsEngine

import com.segment.analytics.Traits

/** The device locale sent with the user's traits. */
fun Traits.putLocale(locale: String): Traits = putValue("locale", locale)

/** The platform the events come from. */
fun Traits.putPlatform(platform: String): Traits = putValue("platform", platform)

/** The company's realm id; "0" when none is known. */
fun Traits.putOIIRealmID(realmId: String): Traits = putValue("oii_realm_id", realmId)

/** A named trait with any value; null values are kept as null. */
fun Traits.putString(key: String, value: String?): Traits = putValue(key, value)

fun Traits.putBoolean(key: String, value: Boolean): Traits = putValue(key, value)

// One trait each, stored under its snake_case name.
fun Traits.putBackgroundAppRefresh(value: Any?): Traits = putValue("background_app_refresh", value)
fun Traits.putRole(value: Any?): Traits = putValue("role", value)
fun Traits.putCompanyId(value: Any?): Traits = putValue("company_id", value)
fun Traits.putUserId(value: Any?): Traits = putValue("userId", value)
fun Traits.putClientUrl(value: Any?): Traits = putValue("client_url", value)
fun Traits.putClientType(value: Any?): Traits = putValue("client_type", value)
fun Traits.putProjectsEnabled(value: Any?): Traits = putValue("projects_enabled", value)
fun Traits.putGeofencingEnabled(value: Any?): Traits = putValue("geofencing_enabled", value)
fun Traits.putSchedulingEnabled(value: Any?): Traits = putValue("scheduling_enabled", value)
fun Traits.putqbIntegrated(value: Any?): Traits = putValue("qb_integrated", value)
fun Traits.putXeroIntegrated(value: Any?): Traits = putValue("xero_integrated", value)
fun Traits.putGustoIntegrated(value: Any?): Traits = putValue("gusto_integrated", value)
fun Traits.putManageTimesheets(value: Any?): Traits = putValue("manage_timesheets", value)
fun Traits.putManageUsers(value: Any?): Traits = putValue("manage_users", value)
fun Traits.putManageJobcodes(value: Any?): Traits = putValue("manage_jobcodes", value)
fun Traits.putManageCompanySchedules(value: Any?): Traits = putValue("manage_company_schedules", value)
fun Traits.putManageProjects(value: Any?): Traits = putValue("manage_projects", value)
fun Traits.putMobileTimeEntry(value: Any?): Traits = putValue("mobile_time_entry", value)
fun Traits.putSyncAttachmentsOverWiFi(value: Any?): Traits = putValue("sync_attachments_over_wifi", value)
fun Traits.putCustomFieldsInstalled(value: Any?): Traits = putValue("custom_fields_installed", value)
fun Traits.putNotificationsEnabled(value: Any?): Traits = putValue("notifications_enabled", value)
fun Traits.putUserLocationPermission(value: Any?): Traits = putValue("user_location_permission", value)
fun Traits.putUserLocationPermissionSecondary(value: Any?): Traits = putValue("user_location_permission_secondary", value)
fun Traits.putClientLocationPermission(value: Any?): Traits = putValue("client_location_permission", value)
fun Traits.putDarkModeEnabled(value: Any?): Traits = putValue("dark_mode_enabled", value)
fun Traits.putSummaryWidgetEnabled(value: Any?): Traits = putValue("summary_widget_enabled", value)
fun Traits.putScheduleWidgetEnabled(value: Any?): Traits = putValue("schedule_widget_enabled", value)
fun Traits.putWhosWorkingWidgetEnabled(value: Any?): Traits = putValue("whos_working_widget_enabled", value)
fun Traits.putIsRoundingTimesheets(value: Any?): Traits = putValue("is_rounding_timesheets", value)
fun Traits.putNewTimeEnabled(value: Any?): Traits = putValue("new_time_enabled", value)
fun Traits.putJobcodeCount(value: Any?): Traits = putValue("jobcode_count", value)
fun Traits.putCustomFieldCount(value: Any?): Traits = putValue("custom_field_count", value)
fun Traits.putNotesEnabled(value: Any?): Traits = putValue("notes_enabled", value)
fun Traits.putNotesRequired(value: Any?): Traits = putValue("notes_required", value)
fun Traits.putBreakCount(value: Any?): Traits = putValue("break_count", value)
fun Traits.putAttachmentsEnabled(value: Any?): Traits = putValue("attachments_enabled", value)
fun Traits.putRoundingEnabled(value: Any?): Traits = putValue("rounding_enabled", value)
fun Traits.putSignaturesEnabled(value: Any?): Traits = putValue("signatures_enabled", value)
fun Traits.putSubscriptionStatus(value: Any?): Traits = putValue("subscription_status", value)
fun Traits.putRegion(value: Any?): Traits = putValue("region", value)
fun Traits.putIsDesktop(value: Any?): Traits = putValue("is_desktop", value)
fun Traits.putRealmId(value: Any?): Traits = putValue("realm_id", value)
