/*
 * Shows one editable row per custom field for the current job code and keeps each field's value as
 * a string in a map keyed by field id. refreshCustomFields rebuilds that map from dataHelper,
 * fills empty values from remembered selections, then inflates a row for each field through
 * setupCustomFieldRow. Tapping a list row opens CustomFieldItemsManagedListCompose, and the chosen
 * item comes back through selectCustomFieldItem. Tapping any other row opens a freeform bottom
 * sheet whose callback writes the new text. Both edit paths write the map, call
 * notifyUpdateForCustomFields and rebuild every row. Rows need layoutView, so refreshCustomFields
 * must not run before onCreateView has set it, and the maps and flags survive recreation by being
 * flattened into the saved-state Bundle.
 */
package com.brivador.android.rtb.modules.customFields

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.rtb.components.composables.showBottomSheet
import com.brivador.android.rtb.modules.appPerformance.TrackTimePerformanceManager
import com.brivador.android.rtb.modules.appPerformance.TrackTimeWorkflowType
import com.brivador.android.rtb.modules.customFields.ui.CustomFieldItemsManagedListCompose
import com.brivador.android.rtb.modules.timesheetCrud.UpdateNotifier
import com.brivador.android.rtb.modules.trackTime.TrackTimeService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.extensions.setPaddingDp
import com.brivador.android.utils.helpers.UIHelperKt

/**
 * Between onStart and onStop, a local "regular_sync_complete" broadcast also rebuilds the rows
 * while the fragment is added.
 */
class CustomFieldsFragment : BrivaDorNestedFragment() {
    /**
     * Bundle keys for saved state; the keys ending in "_" get an index appended, one pair per map
     * entry.
     */
    private val SAVEINSTANCEKEY_CUSTOMFIELDSCOUNT = "customFieldsCount"
    private val SAVEINSTANCEKEY_CUSTOMFIELDITEMNAME = "customFieldItemName_"
    private val SAVEINSTANCEKEY_CUSTOMFIELDTSHEETSID = "customFieldBrivaDorId_"
    private val SAVEINSTANCEKEY_REQUIREDCUSTOMFIELDSCOUNT = "requiredCustomFieldCount"
    private val SAVEINSTANCEKEY_REQUIREDCUSTOMFIELDITEMNAME = "requiredCustomFieldItemName_"
    private val SAVEINSTANCEKEY_REQUIREDCUSTOMFIELDTSHEETSID = "requiredCustomFieldBrivaDorId_"
    /**
     * Despite its name, this key stores the full CustomFieldUi enum name, not a boolean.
     */
    private val SAVEINSTANCEKEY_USING_OLD_UI = "usingOldUi"
    private val SAVEINSTANCEKEY_USING_HORZ_PADDING = "usingHorzPadding"
    private val SAVEINSTANCEKEY_USING_LEGACY_COLORS = "usingLegacyColors"
    private val SAVEINSTANCEKEY_USING_PERSISTED_FIELDS = "usingPersistedFields"
    private val SAVEINSTANCEKEY_CUSTOMFIELDS_READONLY = "customFieldReadOnly"
    private val SAVEINSTANCEKEY_CUSTOMFIELDS_HIGHLIGHTREQUIREDFIELDS = "highlightRequiredFields"
    private val SAVEINSTANCEKEY_CUSTOMFIELDS_HAVE_PERSISTED_CUSTOM_FIELDS = "havePersistedCustomFields"

    /**
     * Replaced on each onStart and unregistered in onStop; it stays non-null after onStop.
     */
    var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Container that refreshCustomFields empties and refills; it is set in onCreateView and must
     * be set before any refresh.
     */
    lateinit var layoutView: LinearLayout
    /**
     * Passed to dataHelper to pick which fields apply; values of 0 or less are sent as 0 to the
     * item filter and are not put into the list picker's bundle.
     */
    var jobcodeId: Int = 0

    /**
     * Field id to current value, either typed text or, for list fields, the chosen item's localId
     * as a string; an empty string means unset.
     */
    var customFields: HashMap<Int, String> = HashMap()
    /**
     * Required fields found empty while showOnlyUnfilledRequiredFields is set; once it has
     * entries, later refreshes show only these ids.
     */
    var unfilledRequiredFields: HashMap<Int, String> = HashMap()
    var updateNotifier: UpdateNotifier? = null
    /**
     * Set to true only by the freeform bottom sheet callback when a value actually changes.
     */
    var hasBeenModified = false
    var keyboardOpen = false
    // when set, only rows for unfilled required fields are shown
    var showOnlyUnfilledRequiredFields = false

    /**
     * Rows added on the last refresh, in the same order as in layoutView, including hidden
     * placeholder rows.
     */
    var customFieldRows: MutableList<View> = mutableListOf()

    var isReadOnly = false

    var havePersistedCustomFields = false

    // input types that were edited, all notified together on update
    var editedFieldTypes: MutableSet<String> = mutableSetOf<String>()
    /**
     * When true, the input still gets 16dp horizontal padding even if
     * padBothLabelAndInputHorizontally is false.
     */
    var padInputOnly = false
    /**
     * Colours required rows with the negative status colour; how depends on uiToUse, see
     * setupCustomFieldRow.
     */
    var highlightRequiredFields = false
    /**
     * Called after restore, after a list item is picked, and after a freeform edit that changes
     * the count of missing required fields.
     */
    var onRequiredFieldsChange: () -> Unit = {}

    /**
     * Lets setPersistedCustomFields fill empty fields from remembered selections.
     */
    var usePersistedFields: Boolean = false
    var padBothLabelAndInputHorizontally: Boolean = true
    /**
     * Picks which row layout is inflated and how required fields are highlighted.
     */
    private var uiToUse: CustomFieldUi = CustomFieldUi.Bottomsheet

    companion object {
        /**
         * Generates Java overloads, so Java callers may leave out uiToUse and get Bottomsheet.
         */
        @JvmOverloads
        fun create(
            uiToUse: CustomFieldUi = CustomFieldUi.Bottomsheet,
            usePersistedFields: Boolean,
            padTextHorizontally: Boolean
        ): CustomFieldsFragment {
            // Legacy colours are turned on only for the Old UI; every other UI turns them off,
            // overriding the field's default of true.
            return CustomFieldsFragment().apply {
                this.uiToUse = uiToUse
                this.usePersistedFields = usePersistedFields
                this.padBothLabelAndInputHorizontally = padTextHorizontally
                this.useLegacyStyling = uiToUse == CustomFieldUi.Old
            }
        }
    }

    /**
     * Last result of missingRequiredFieldsCount, kept so a freeform edit can tell whether the
     * missing count changed.
     */
    var previousRequiredFieldsCount = 0
    var useLegacyStyling: Boolean = true
    /**
     * Horizontal padding in dp used for both the label and the input.
     */
    private val paddingInDp = 16

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the inflated root is not a LinearLayout, no view is returned and no rows are built.
        layoutView = super.onCreateView(
            R.layout.fragment_bottom_sheet_custom_fields,
            inflater,
            container
        ) as? LinearLayout ?: return null
        // The first build uses the current state; onViewStateRestored rebuilds again once saved
        // state has been read back.
        refreshCustomFields()
        return layoutView
    }

    /**
     * Sends notifyChanged once for each type in editedFieldTypes. Nothing in this class removes
     * entries, so every later update notifies all types edited so far.
     */
    internal fun notifyUpdateForCustomFields() {
        updateNotifier?.let { notifier ->
            editedFieldTypes.forEach { fieldType -> notifier.notifyChanged(fieldType) }
        }

        // Without an activity no local broadcast can be sent, so the case is only logged.
        activity?.let {
            WLog.debug("Going to broadcast Custom Field changes")
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("timesheet_edited_custom_field"))
        } ?: WLog.crit("Activity was null - not going to broadcast TIMESHEET_EDITED_CUSTOM_FIELD")
    }

    /**
     * Restore comes after onCreateView's first build, so the rows are rebuilt to show the restored
     * maps and flags.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            restoreInstanceState(it)
            refreshCustomFields()
        }
    }

    /**
     * Runs at most once per fragment state, and only when persisted fields are enabled both here
     * and in TrackTimeService.
     */
    private fun setPersistedCustomFields() {
        if (!usePersistedFields)
            return
        if (havePersistedCustomFields)
            return
        if (!TrackTimeService.isRememberTimesheetSelectionsEnabled())
            return

        // Only fills keys already in customFields whose value is null or empty. For example, {12:
        // "", 15: "3"} with persisted {12: "7", 20: "9"} becomes {12: "7", 15: "3"}, and 20 is
        // ignored.
        dataHelper.persistedCustomFields?.let { persistedFields ->
            persistedFields.forEach {
                if (customFields.containsKey(it.key))
                    if (customFields[it.key] ?: "" == "") {
                        customFields[it.key] = it.value
                    }
            }
        }
        // Set even when dataHelper has no persisted fields, so later refreshes never overwrite
        // values the user has cleared.
        havePersistedCustomFields = true
    }

    /**
     * Reverses onSaveInstanceState. Maps are rebuilt from indexed key pairs, missing strings
     * become "", and missing ints become 0.
     */
    fun restoreInstanceState(savedInstanceState: Bundle) {
        jobcodeId = savedInstanceState.getInt("localJobcodeId")

        // Restore customFieldsHashMap
        val restoredCustomFieldsCount = savedInstanceState.getInt(SAVEINSTANCEKEY_CUSTOMFIELDSCOUNT)
        val restoredCustomFieldsHashMap = hashMapOf<Int, String>()
        // With count 2 the loop reads index 0 and 1, so customFieldBrivaDorId_1 = 15 with
        // customFieldItemName_1 = "3" becomes entry 15 -> "3".
        for (i in 0 until restoredCustomFieldsCount) {
            val restoredCustomFieldBrivaDorIdKey = SAVEINSTANCEKEY_CUSTOMFIELDTSHEETSID + i
            val restoredCustomFieldItemNameKey = SAVEINSTANCEKEY_CUSTOMFIELDITEMNAME + i
            val restoredCustomFieldBrivaDorIdValue = savedInstanceState.getInt(restoredCustomFieldBrivaDorIdKey)
            val restoredCustomFieldItemNameValue =
                savedInstanceState.getString(restoredCustomFieldItemNameKey) ?: ""

            restoredCustomFieldsHashMap[restoredCustomFieldBrivaDorIdValue] = restoredCustomFieldItemNameValue
        }

        // Restore unfilledRequiredCustomFieldsHashMap
        val restoredRequiredCustomFieldsCount = savedInstanceState.getInt(SAVEINSTANCEKEY_REQUIREDCUSTOMFIELDSCOUNT)
        val restoredRequiredCustomFieldsHashMap = hashMapOf<Int, String>()
        for (i in 0 until restoredRequiredCustomFieldsCount) {
            val restoredRequiredCustomFieldBrivaDorIdKey = SAVEINSTANCEKEY_REQUIREDCUSTOMFIELDTSHEETSID + i
            val restoredRequiredCustomFieldItemNameKey = SAVEINSTANCEKEY_REQUIREDCUSTOMFIELDITEMNAME + i
            val restoredRequiredCustomFieldBrivaDorIdValue =
                savedInstanceState.getInt(restoredRequiredCustomFieldBrivaDorIdKey)
            val restoredRequiredCustomFieldItemNameValue =
                savedInstanceState.getString(restoredRequiredCustomFieldItemNameKey) ?: ""

            restoredRequiredCustomFieldsHashMap[restoredRequiredCustomFieldBrivaDorIdValue] =
                restoredRequiredCustomFieldItemNameValue
        }

        padBothLabelAndInputHorizontally = savedInstanceState.getBoolean(SAVEINSTANCEKEY_USING_HORZ_PADDING)
        useLegacyStyling = savedInstanceState.getBoolean(SAVEINSTANCEKEY_USING_LEGACY_COLORS)
        // Falls back to Bottomsheet when the key is absent; valueOf throws if a stored name
        // matches no enum constant.
        uiToUse = CustomFieldUi.valueOf(
            savedInstanceState.getString(
                SAVEINSTANCEKEY_USING_OLD_UI,
                CustomFieldUi.Bottomsheet.name
            )
        )
        // When the key is missing, persisted fields are enabled.
        usePersistedFields = savedInstanceState.getBoolean(SAVEINSTANCEKEY_USING_PERSISTED_FIELDS, true)
        isReadOnly = savedInstanceState.getBoolean(SAVEINSTANCEKEY_CUSTOMFIELDS_READONLY, false)
        customFields = restoredCustomFieldsHashMap
        unfilledRequiredFields = restoredRequiredCustomFieldsHashMap
        highlightRequiredFields =
            savedInstanceState.getBoolean(SAVEINSTANCEKEY_CUSTOMFIELDS_HIGHLIGHTREQUIREDFIELDS, false)
        // The fallback follows usePersistedFields, so a Bundle without this key never lets
        // persisted values overwrite the restored ones.
        havePersistedCustomFields =
            savedInstanceState.getBoolean(SAVEINSTANCEKEY_CUSTOMFIELDS_HAVE_PERSISTED_CUSTOM_FIELDS, usePersistedFields)

        // Runs before the rows are rebuilt, so listeners see the restored maps but not the new
        // rows.
        onRequiredFieldsChange()
    }

    /**
     * Saves nothing, and does not call super, while there is no view.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        if (view == null) {
            return
        }

        savedInstanceState.putInt("localJobcodeId", this.jobcodeId)
        savedInstanceState.putInt(SAVEINSTANCEKEY_CUSTOMFIELDSCOUNT, customFields.size)
        savedInstanceState.putInt(SAVEINSTANCEKEY_REQUIREDCUSTOMFIELDSCOUNT, unfilledRequiredFields.size)
        // The enum name is stored, and restoreInstanceState turns it back with valueOf.
        savedInstanceState.putString(SAVEINSTANCEKEY_USING_OLD_UI, uiToUse.name)
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_USING_HORZ_PADDING, padBothLabelAndInputHorizontally)
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_USING_LEGACY_COLORS, useLegacyStyling)
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_USING_PERSISTED_FIELDS, usePersistedFields)
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_CUSTOMFIELDS_HAVE_PERSISTED_CUSTOM_FIELDS, havePersistedCustomFields)
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_CUSTOMFIELDS_READONLY, this.isReadOnly)
        savedInstanceState.putBoolean(
            SAVEINSTANCEKEY_CUSTOMFIELDS_HIGHLIGHTREQUIREDFIELDS,
            this.highlightRequiredFields
        )

        // Save customFieldsHashMap
        var i = 0
        // Flattens the map into indexed keys. For example, {12: "5"} becomes count 1,
        // customFieldBrivaDorId_0 = 12 and customFieldItemName_0 = "5". HashMap order does not
        // matter, because restore rebuilds a map.
        for ((key, value) in customFields) {
            val customFieldBrivaDorIdKey = SAVEINSTANCEKEY_CUSTOMFIELDTSHEETSID + i
            val customFieldItemNameKey = SAVEINSTANCEKEY_CUSTOMFIELDITEMNAME + i
            val customFieldsId = key
            val customFieldsItemName = value

            savedInstanceState.putInt(customFieldBrivaDorIdKey, customFieldsId)
            savedInstanceState.putString(customFieldItemNameKey, customFieldsItemName)
            i++
        }

        // Save unfilledRequiredCustomFieldsHashMap
        var j = 0
        // Uses the same indexed layout as customFields, under the "requiredCustomField" key
        // prefixes.
        for ((key, value) in unfilledRequiredFields) {
            val requiredCustomFieldBrivaDorIdKey = SAVEINSTANCEKEY_REQUIREDCUSTOMFIELDTSHEETSID + j
            val requiredCustomFieldItemNameKey = SAVEINSTANCEKEY_REQUIREDCUSTOMFIELDITEMNAME + j
            val requiredCustomFieldBrivaDorId = key
            val requiredCustomFieldItemName = value

            savedInstanceState.putInt(requiredCustomFieldBrivaDorIdKey, requiredCustomFieldBrivaDorId)
            savedInstanceState.putString(requiredCustomFieldItemNameKey, requiredCustomFieldItemName)
            j++
        }

        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        activity?.let {
            // A new receiver is created on every onStart; the one from the previous start was
            // unregistered in onStop.
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    // isAdded keeps a broadcast that arrives while the fragment is detached from
                    // touching layoutView or resources.
                    if (intent?.action == "regular_sync_complete" && isAdded) {
                        refreshCustomFields()
                    }
                }
            }

            LocalBroadcastManager.getInstance(it).registerReceiver(
                broadcastReceiver as BroadcastReceiver, IntentFilter("regular_sync_complete")
            )
        }
    }

    /**
     * Unregisters only if an activity is still attached.
     */
    override fun onStop() {
        super.onStop()

        broadcastReceiver?.let {
            activity?.let { activity ->
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(it)
            }
        }
    }

    /**
     * Unfilled required fields belong to the previous job code, so they are cleared before the
     * rebuild can compute them again.
     */
    fun setJobcode(jobcodeId: Int) {
        unfilledRequiredFields.clear()

        this.jobcodeId = jobcodeId
        refreshCustomFields()
    }

    /**
     * Posted to the view's queue, so nothing happens while there is no view, and the change runs
     * after the current frame's work.
     */
    fun selectCustomFieldItem(customFieldId: Int, customFieldItemId: Int) {
        view?.post {
            // Only ids that the current job code's fields put into the map are accepted.
            if (!customFields.containsKey(customFieldId)) {
                WLog.crit("Tried to set a customFieldId that did not exist on the timesheet")
                return@post
            }

            // Stores the item id as a string, which is how list rows later look up the item name.
            customFields[customFieldId] = customFieldItemId.toString()
            // Notifies using whatever types are already in editedFieldTypes; this path adds no
            // type of its own.
            notifyUpdateForCustomFields()
            refreshCustomFields()
            onRequiredFieldsChange()
        }
    }

    /**
     * Rebuilds both the map and the rows from scratch, so any edit must be written into
     * customFields before this is called.
     */
    fun refreshCustomFields() {
        layoutView.removeAllViews()
        customFieldRows.clear()

        // The current map is passed in before it is cleared, so the clear on the next line must
        // stay after this call.
        val customFieldList = dataHelper.getTimecardFields(this.jobcodeId, this.customFields)
            .filter { it.getString("type") == "customfield" }
        // Fields that getTimecardFields no longer returns for this job code are dropped from the
        // map here.
        customFields.clear()

        customFieldList.forEach {
            val id: Int = it.getInt("id")
            val value = it.getString("previousValue")
            customFields[id] = value
        }

        // Runs after the map is rebuilt, so persisted values only fill fields that apply to the
        // current job code.
        setPersistedCustomFields()

        customFields.forEach {
            val customFieldId = it.key
            val customFieldValue = it.value
            // A field is skipped only while showing unfilled required fields and once that set has
            // entries. With an empty set every field gets a row, but setupCustomFieldRow hides the
            // filled and optional ones.
            if (showOnlyUnfilledRequiredFields && !unfilledRequiredFields.containsKey(customFieldId) && unfilledRequiredFields.isNotEmpty()) {
                return@forEach
            }
            val customFieldRow = setupCustomFieldRow(customFieldId, customFieldValue)
            layoutView.addView(customFieldRow)
            customFieldRows.add(customFieldRow)
        }

        // First pass of show-only mode: records each required field whose value is exactly "", so
        // later refreshes can use the skip rule above.
        if (showOnlyUnfilledRequiredFields && unfilledRequiredFields.isEmpty()) {
            customFields.forEach {
                val customFieldId = it.key
                val customFieldValue = it.value
                val customField = BrivaDorCustomField(layout as Context, customFieldId)

                if (customField.required && customFieldValue == "") {
                    unfilledRequiredFields[customFieldId] = customFieldValue
                }
            }
        }
    }

    /**
     * A missing required field is defined as: isRequired == true and its value is blank
     * Updates the previousRequiredFieldsCount to the new count
     */
    fun missingRequiredFieldsCount(): Int {
        val missingRequiredFields = mutableMapOf<Int, String>()
        customFields.forEach {
            val customField = BrivaDorCustomField(context, it.key)
            if (customField.required && it.value.isBlank()) {
                missingRequiredFields[it.key] = it.value
            }
        }
        previousRequiredFieldsCount = missingRequiredFields.size
        return previousRequiredFieldsCount
    }

    /**
     * Both exceptions come from building the field or item models; only the item lookups inside
     * the list branch are caught here.
     */
    @Throws(BrivaDorCustomFieldException::class, BrivaDorCustomFieldItemException::class)
    private fun setupCustomFieldRow(customFieldId: Int, customFieldValue: String): View {
        val customField = BrivaDorCustomField(layout as Context, customFieldId)
        val required = customField.required
        // Exhaustive over CustomFieldUi, so adding an enum value makes this when fail to compile
        // until a layout is chosen.
        val root: View = when (uiToUse) {
            CustomFieldUi.Bottomsheet -> layoutInflater.inflate(
                R.layout.custom_fields_fragment_row,
                layoutView,
                false
            )
            CustomFieldUi.Old, CustomFieldUi.TrackTime -> layoutInflater.inflate(R.layout.custom_fields_fragment_row_track_time, layoutView, false)
            CustomFieldUi.TrackTimeReadonly -> layoutInflater.inflate(
                R.layout.custom_fields_fragment_row_track_time_readonly,
                layoutView,
                false
            )
        }

        val labelView = root.findViewById<TextView>(R.id.customFieldRowLabel)
        // With padding enabled the label gets 16dp on the left and right; otherwise 0.
        val labelHorizontalPadding = if (padBothLabelAndInputHorizontally) paddingInDp else 0
        labelView.setPaddingDp(left = labelHorizontalPadding, right = labelHorizontalPadding)

        labelView.text = customField.name
        // Legacy styling paints the label with the theme accent and the hint with the sub-text
        // colour.
        if (useLegacyStyling) {
            labelView.setTextColor(UIHelperKt.resolveColorFor(com.qualtrics.R.attr.colorAccent, labelView.context))
        }

        val rowEditText = root.findViewById<EditText>(R.id.customFieldRowContent)
        val rowEditTextHorizontalPadding =
            if (padBothLabelAndInputHorizontally || padInputOnly) paddingInDp else 0
        rowEditText.setPaddingDp(
            left = rowEditTextHorizontalPadding,
            right = rowEditTextHorizontalPadding
        )
        if (useLegacyStyling) {
            rowEditText.setHintTextColor(UIHelperKt.resolveColorFor(R.attr.subTextColor, rowEditText.context))
        }

        // Shown for list and non-list rows, swapped for a clear icon on filled optional list rows,
        // and hidden when read-only.
        val rightChevron = root.findViewById<ImageView>(R.id.customFieldRowRightChevron)

        var customFieldType = ""

        // when only unfilled required fields are shown, every other row is replaced by a hidden placeholder
        if ((customFieldValue.isNotEmpty() || !required) && showOnlyUnfilledRequiredFields && unfilledRequiredFields.isEmpty()) {
            return FrameLayout(requireContext()).apply {
                visibility = View.GONE
            }
        }

        // Shows the raw value; list rows overwrite it with the item's name further down.
        if (customFieldValue.isNotEmpty()) {
            rowEditText.setText(customFieldValue, TextView.BufferType.EDITABLE)
        }

        // Focus the input when the row is tapped, unless read-only or a list
        if (!isReadOnly && customField.customFieldInputType != "list") {
            root.setOnClickListener {
                rowEditText.requestFocus()
                rowEditText.requestFocusFromTouch()
            }
        }

        // customFieldType also becomes the analytics type that is added to editedFieldTypes when
        // this row is edited.
        customField.customFieldInputType?.let {
            when (it) {
                "text" -> {
                    customFieldType = "freeform_custom_field"
                    rowEditText.imeOptions = EditorInfo.IME_ACTION_DONE
                    rowEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                }
                "whole_number" -> {
                    customFieldType = "whole_number_custom_field"
                    rowEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                }
                "decimal" -> {
                    customFieldType = "decimal_custom_field"
                    rowEditText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                }
                "list" -> {
                    customFieldType = "list_item_custom_field"
                    // The input is disabled because a list value can only be chosen through the
                    // item list screen.
                    rowEditText.isEnabled = false
                    rowEditText.hint = resources.getString(R.string.select_item, customField.name)
                    rightChevron.visibility = View.VISIBLE

                    if (customFieldValue.isNotEmpty()) {
                        try {
                            // A value that is not a number makes toInt throw
                            // NumberFormatException, which this catch does not handle.
                            val customFieldItem = BrivaDorCustomFieldItem(context, customFieldValue.toInt())
                            rowEditText.setText(customFieldItem.name, TextView.BufferType.EDITABLE)
                        } catch (e: BrivaDorCustomFieldItemException) {
                            WLog.error("Error accessing BrivaDorCustomFieldItem")
                        }
                    }
                    // Builds the arguments for the item list screen: the job code only when it is
                    // positive, plus the field's localId.
                    val showCustomFieldItemSelection = {
                        TrackTimePerformanceManager.captureEventStartTime(
                            TrackTimeWorkflowType.CUSTOM_FIELD_LIST_PERFORMANCE,
                            customField
                        )
                        val bundle = Bundle()
                        if (jobcodeId > 0) {
                            bundle.putInt("localJobcodeId", jobcodeId)
                        }

                        bundle.putInt("customFieldLocalId", customField.localId)

                        layout.startFragment(
                            CustomFieldItemsManagedListCompose::class.java,
                            bundle
                        )
                    }

                    // toIntOrNull keeps a non-numeric value from throwing here; when an item is
                    // found, its name replaces the raw id and the hint is cleared.
                    if (customFieldValue.isNotEmpty()) {
                        val customFieldItem = try {
                            customFieldValue.toIntOrNull()?.let { BrivaDorCustomFieldItem(context, it) }
                        } catch (e: BrivaDorCustomFieldItemException) {
                            null
                        }
                        customFieldItem?.let {
                            val customFieldItemName = it.name
                            rowEditText.setText(customFieldItemName, TextView.BufferType.EDITABLE)
                            rowEditText.hint = ""
                        }
                    }
                    if (!isReadOnly) {
                        root.findViewById<View>(R.id.customFieldRowSelector).setOnClickListener {
                            showCustomFieldItemSelection()
                        }
                        // Only optional list fields with a value get the clear action; a required
                        // field can only be changed, not emptied.
                        if (customFieldValue.isNotEmpty() && !required) {
                            rightChevron.setImageResource(R.drawable.ic_clear)
                            // Clearing writes "" to the map, records the edit type, notifies and
                            // rebuilds the rows.
                            rightChevron.setOnClickListener {
                                // clear field
                                customFields[customFieldId] = ""
                                editedFieldTypes.add(customFieldType)
                                notifyUpdateForCustomFields()
                                refreshCustomFields()
                            }
                        }
                    }

                    // Example: a jobcodeId of -1 is sent to the item filter as 0.
                    val jobcodeId = if (this.jobcodeId <= 0) 0 else this.jobcodeId
                    val itemList: List<BrivaDorCustomFieldItem> =
                        BrivaDorCustomFieldItem.getFilteredCustomFieldItems(
                            customFieldId,
                            jobcodeId,
                            UserService.getLoggedInUserId(),
                            UserService.getLoggedInUser()?.groupId ?: 0
                        )

                    // If there's only one item on the list and field is required
                    if (itemList.size == 1 && required) {
                        // The value becomes the only item's localId, for example "42", without a
                        // notify. The key is already in the map, so the refreshCustomFields loop
                        // that called this sees no size change.
                        customFields[customFieldId] = itemList.first().localId.toString()
                        rowEditText.setText(itemList.first().name, TextView.BufferType.EDITABLE)
                    }
                }
            }
        }
        // Every non-list row shows its value read-only and is edited only in the bottom sheet, so
        // the input is disabled even for text and number fields.
        if (customField.customFieldInputType != "list") {
            val hint = resources.getString(R.string.notes_hint, customField.name)
            // Sets the window to resize for the keyboard while such rows are shown.
            activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
            rowEditText.setText(customFieldValue, TextView.BufferType.EDITABLE)
            rowEditText.hint = hint
            rowEditText.isEnabled = false
            rightChevron.visibility = View.VISIBLE
            if (!isReadOnly) {
                root.findViewById<View>(R.id.customFieldRowSelector).setOnClickListener {
                    // The bottom sheet gets the value from when this row was built; the row is
                    // rebuilt after every change, so that value stays current.
                    openFreeformBottomsheetInput(customField, customFieldValue, customFieldType)
                }
            }
        }

        if (required) {
            // Appends a space and the required string to whatever hint was set above, whether the
            // list hint or the notes hint.
            rowEditText.hint = "${rowEditText.hint} ${resources.getString(R.string.required_string)}"
            if (highlightRequiredFields) {
                when (uiToUse) {
                    // Track-time style UIs mark only empty required fields, and they colour the
                    // label, not the hint.
                    CustomFieldUi.Old, CustomFieldUi.TrackTime, CustomFieldUi.TrackTimeReadonly -> {
                        if (customFieldValue.isEmpty()) {
                            context?.let {
                                val colorText = ContextCompat.getColor(it, AppColors.statusNegative.id)
                                root.findViewById<TextView>(R.id.customFieldRowLabel).setTextColor(colorText)
                            }
                        }
                    }
                    // The bottom sheet UI colours the hint of every required field, whether it is
                    // filled or not.
                    CustomFieldUi.Bottomsheet -> context?.let {
                        val colorText = ContextCompat.getColor(it, AppColors.statusNegative.id)
                        rowEditText.setHintTextColor(colorText)
                    }
                }
            }
        }

        // Runs last, so it overrides earlier setup: the hint, including the required suffix, is
        // cleared and the chevron is hidden.
        if (isReadOnly) {
            rowEditText.isEnabled = false
            rightChevron.visibility = View.GONE
            rowEditText.hint = ""
            // In the Old UI the label goes back to the primary text colour, replacing the accent
            // or highlight colour set earlier.
            if (uiToUse == CustomFieldUi.Old) {
                context?.let {
                    val colorText = ContextCompat.getColor(it, AppColors.textPrimary.id)
                    root.findViewById<TextView>(R.id.customFieldRowLabel)
                       .setTextColor(ColorStateList.valueOf(colorText))
                }
            }
        }

        return root
    }

    /**
     * analyticsType is the customFieldType worked out in setupCustomFieldRow, and it is added to
     * editedFieldTypes only when the value really changes.
     */
    private fun openFreeformBottomsheetInput(
        customField: BrivaDorCustomField,
        currentValue: String,
        analyticsType: String
    ) {
        showBottomSheet(
            this,
        ) { bottomSheetState ->
                    FreeFormBottomSheet(
                        this,
                        bottomSheetState,
                        customField,
                        currentValue,
                    ) { newFieldValue ->
                        // update the value for the field and refresh if it changed
                        customField.localId.let { id ->
                            if (customFields[id] != newFieldValue) {
                                // Only the in-memory map changes here; the log notes that this is
                                // not saved yet.
                                WLog.info(
                                    "Custom Field $id changed from ${customFields[id].toString()} to " +
                                        "$newFieldValue. Doesn't mean this is saved yet!"
                                )
                                customFields[customField.localId] = newFieldValue
                                hasBeenModified = true
                                editedFieldTypes.add(analyticsType)
                                notifyUpdateForCustomFields()
                                refreshCustomFields()
                                // The old count is read before the call replaces it. For example,
                                // 2 missing before and 1 after fires the callback, while editing
                                // an optional field leaves 1 == 1 and does not.
                                if (previousRequiredFieldsCount != missingRequiredFieldsCount()) onRequiredFieldsChange()
                            } else WLog.info(
                                "Custom Field $id wasn't changed, do not mark as edited. " +
                                    "Initial value=${customFields[id].toString()} Returned value=$newFieldValue."
                            )
                        }
                    }
                }
    }

    /**
     * Uses isEmpty, so whitespace-only values count as filled here, unlike
     * missingRequiredFieldsCount; fields with a null name are left out.
     */
    fun getUnfilledRequiredFieldNames(): String {
        val unfilledRequiredFields = mutableListOf<String>()
        this.customFields.forEach {
            val customField = BrivaDorCustomField(context, it.key)
            if (it.value.isEmpty() && customField.required) {
                customField.name?.let { name -> unfilledRequiredFields.add(name) }
            }
        }
        // Joined with ", ", for example "Project, Phase", or "" when none are missing.
        return unfilledRequiredFields.joinToString()
    }
}
