/*
 * Defines the fixed string identifiers for notification categories, plus two for file download and
 * data upload notifications. These are compile-time constants with no logic of their own. Any code
 * that compares or stores them depends on the exact text. Renaming a constant leaves its
 * identifier unchanged, while editing the string changes the identifier that such code sees.
 */
package com.brivador.android.rtb.modules.notification

const val NOTIFICATION_ACTIVITY_FEED_CATEGORY = "TSMNotificationActivityFeed"
const val NOTIFICATION_PERSISTENT_CATEGORY = "TSMNotificationPersistentCategory"
const val NOTIFICATION_OVERTIME_CATEGORY = "TSMNotificationOvertimeCategory"
const val NOTIFICATION_REMINDER_CATEGORY = "TSMNotificationReminderCategory"
const val LOCATION_TRACKER_NOTIFICATION_CATEGORY = "TSMNotificationCategoryLocationTracker"
const val NOTIFICATION_SCHEDULE_CATEGORY = "TSMNotificationScheduleCategory"
const val NOTIFICATION_SCHEDULE_MANAGER_CATEGORY = "TSMNotificationScheduleManagerCategory"
const val NOTIFICATION_SUBMIT_TIME_EMPLOYEE_CATEGORY = "TSMNotificationSubmitTimeEmployeeCategory"
const val NOTIFICATION_MESSAGES_CATEGORY = "TSMNotificationMessagingCategory"
const val NOTIFICATION_EMPLOYEE_TIME_APPROVED_CATEGORY = "TSMNotificationEmployeeTimeApprovedCategory"
const val NOTIFICATION_CATEGORY_GEOFENCE_CLOCKIN = "TSMNotificationCategoryGeofenceClockIn"
const val NOTIFICATION_CATEGORY_GEOFENCE_CLOCKOUT = "TSMNotificationCategoryGeofenceClockOut"
const val NOTIFICATION_CATEGORY_REQUIRED_LOCATIONS = "TSMNotificationCategoryRequiredLocations"
const val NOTIFICATION_CATEGORY_OPTIONAL_LOCATIONS = "TSMNotificationCategoryOptionalLocations"
const val NOTIFICATION_SCHEDULE_PUBLISHED_CATEGORY = "TSMNotificationSchedulePublishedCategory"
const val NOTIFICATION_CATEGORY_MOCK_LOCATION = "TSMNotificationMockLocation"
const val NOTIFICATION_CATEGORY_SYNC_ERROR = "TSMNotificatoinCategorySyncError"
const val NOTIFICATION_CATEGORY_TIMEOFF_REQUEST_ADMIN = "TSMNotificationTimeoffAdmin"
const val NOTIFICATION_CATEGORY_TIMEOFF_REQUEST_MANAGER = "TSMNotificationTimeoffManager"
const val NOTIFICATION_CATEGORY_TIMEOFF_REQUEST_RESPONSE = "TSMNotificationTimeoffRequestResponse"
const val NOTIFICATION_ACCOUNT_CATEGORY = "TSMNotificationAccountCategory"
/**
 * Unlike every other constant here, this value does not begin with the TSM prefix. Code that
 * matches identifiers by prefix would not pick it up.
 */
const val NOTIFICATION_MANAGE_USERS_CATEGORY = "UserMgmtEvent"

//File Notifications
const val NOTIFICATION_FILE_DOWNLOAD = "TSMNotificationFileDownload"
/**
 * Grouped with the file notifications above, although its name describes uploading data rather
 * than files.
 */
const val NOTIFICATION_UPLOAD_DATA = "TSMNotificationUploadData"
