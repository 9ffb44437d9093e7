/*
 * Holds the names of local broadcast events as constants in one companion object, so senders and
 * listeners refer to the same strings. The class is deprecated in favor of EventBus, and several
 * constants carry their own deprecation naming the EventBus event to use instead.
 */
package com.brivador.android.rtb.modules.notification

/**
 * Deprecating the class makes the compiler warn at every use of these constants through it.
 */
@Deprecated("Don't create new Local Broadcast Events, and use Event Bus instead. Existing values are fine to use for now until they can be migrated.")
class LocalBroadcastEvents {
    companion object {
        /**
         * Const values are inlined into the code that uses them, so changing a value takes effect
         * only where that code is recompiled.
         */
        const val TIMESHEET_EDITED = "timesheet_edited"
        const val TIME_OFFSET_UNACCEPTABLE = "time_offset_unacceptable"

        const val FORCE_REFRESH = "force_refresh"

        @Deprecated("Listen with EventBus for SyncMessageEvent")
        const val RELOAD_TIMESHEETS = "reload_timesheets"
        const val TIMESHEET_EDITED_CUSTOM_FIELD = "timesheet_edited_custom_field"

        @Deprecated("Please don't create new things that listen for this. Instead, use NotesUpdatedEvent.")
        const val TIMESHEET_EDITED_NOTES = "timesheet_edited_notes"

        @Deprecated("Either start your own sync and wait for the result, or listen to the entity you care about with EventBus and SyncMessageEvent")
        const val REGULAR_SYNC_COMPLETE = "regular_sync_complete"
        const val FIRST_SYNC_COMPLETE = "first_sync_complete"
        const val QBO_INTEGRATION_SYNC_COMPLETE = "qbo_integration_sync_complete"
        const val LOCATION_GATHERED = "location_gathered"
        const val SYNC_ERROR = "sync_error"
        const val USER_PROFILE_IMAGE_CHANGED = "user_profile_image_changed"

        @Deprecated("No longer broadcast by the new sync engine")
        const val SYNC_UP_STEP = "sync_up_step" // This is no longer broadcasted in the new sync engine
        /**
         * Unlike SYNC_UP_STEP above, this step name is not deprecated.
         */
        const val SYNC_DOWN_STEP = "sync_down_step"
        const val BRANCH_LINK_CLICKED_WHILE_SIGNED_IN = "branch_link_clicked_while_signed_in"
        const val SAVED_BRIVADOR_NOTIFICATION = "saved_brivador_notification"
    }
}
