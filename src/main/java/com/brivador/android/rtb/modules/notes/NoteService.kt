package com.brivador.android.rtb.modules.notes

import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.SettingService

/**
 * Collects the note settings, stored under the "general" group, and the permission check for
 * editing past notes.
 */
object NoteService {

    private const val general = "general"

    /**
     * Returns the enable_timesheet_notes setting
     */
    @JvmStatic
    fun areNotesEnabledSetting(): Boolean {
        // Settings are stored as ints. Only exactly 1 means on, and a missing setting reads as 0,
        // so notes stay off.
        return SettingService.getInt(general, "enable_timesheet_notes", defaultValue = 0) == 1
    }

    /**
     * Returns the timesheet_edit_notes_for_all_users setting
     */
    @JvmStatic
    fun canEditPastNotesSetting(): Boolean {
        return SettingService.getInt(general, "timesheet_edit_notes_for_all_users", defaultValue = 0) == 1
    }

    /**
     * Returns whether the user may edit timesheets or the edit past notes setting is on
     */
    @JvmStatic
    fun canUserEditPastNotes() : Boolean {
        // Timesheet edit permission alone is enough. The setting is read only when that permission
        // check is false.
        return PermissionService.canEditTimesheets() || canEditPastNotesSetting()
    }

    /**
     * Returns the note required setting
     */
    @JvmStatic
    fun areNotesRequired(): Boolean {
        return SettingService.getInt(general, "timesheet_notes_required", defaultValue = 0) == 1
    }

    /**
     * Returns the note max length setting
     */
    val notesMaxLength: Int
        get() = SettingService.getInt(general, "timesheet_notes_max_length", 2048)

}
