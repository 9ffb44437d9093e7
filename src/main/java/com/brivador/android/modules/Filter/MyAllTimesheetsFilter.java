package com.brivador.android.modules.Filter;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-option group filter choosing the logged-in user's timesheets or all visible ones. The choice
 * is stored under preferencesFilterName + "_my_" and "_all_"; for example, the name "x" gives
 * "x_my_". Only the "_my_" key is read back.
 */
@SuppressWarnings("unused")
public class MyAllTimesheetsFilter implements Filter {
    /**
     * Class name for logging
     */
    public final String LOG_TAG = getClass().getName();

    /**
     * Flag for when my timesheets is selected in shared prefs
     */
    private static final String SETTING_MY_TIMESHEETS_FILTER = "_my_";

    /**
     * Flag for when all timesheets is selected in shared prefs
     */
    private static final String SETTING_ALL_TIMESHEETS_FILTER = "_all_";

    /**
     * Holds the selected filter option
     */
    private MyAllTimesheetsFilterOption selectedFilterOption;

    /**
     * Holds the temp filter option
     */
    private MyAllTimesheetsFilterOption tempFilterOption;

    /**
     * Holds the filter options
     */
    private List<FilterOption> filterOptions;

    /**
     * Holds the name of this filter for preferences
     */
    private String preferencesFilterName;

    /**
     * Track the scroll position of this filter on the
     * filter menu
     * @see com.brivador.android.modules.Filter.interfaces.Filter#setScrollPosition(int)
     * @see com.brivador.android.modules.Filter.interfaces.Filter#getScrollPosition()
     */
    private int mScrollPosition = 0;

    /**
     * Holds the chip position; only carried through parcelling.
     */
    private int chipPosition = 0;

    @Override
    public FilterType getFilterType() {
        return FilterType.GROUP;
    }

    @Override
    public void setTempSelection(boolean isSelected) {
    }

    @Override
    public boolean getTempSelection() {
        return false;
    }

    /**
     * Set up filter with all filter options. See
     * if there is a preference set, if not, default to my
     * timesheets
     * @param preferencesFilterName name used as prefix for the preference keys
     */
    public MyAllTimesheetsFilter(String preferencesFilterName) {
        this.preferencesFilterName = preferencesFilterName;

        // add filter options
        filterOptions = new ArrayList<>();
        // Order matters: index 0 must be MYTIMESHEETS and index 1 ALLTIMESHEETS, because the
        // selection code picks options by these indexes.
        filterOptions.add(new MyAllTimesheetsFilterOption(MyAllTimesheetsFilterOption.TimesheetFilterOptionType.MYTIMESHEETS, this));
        filterOptions.add(new MyAllTimesheetsFilterOption(MyAllTimesheetsFilterOption.TimesheetFilterOptionType.ALLTIMESHEETS, this));

        // set default filter option to show
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
        // A missing key defaults to true, so a first run starts on my timesheets.
        if (prefs.getBoolean(preferencesFilterName + SETTING_MY_TIMESHEETS_FILTER, true)) {
            selectedFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(0);
        } else {
            selectedFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(1);
        }

        // Temp starts equal to the selection, so an untouched menu applies no change.
        tempFilterOption = selectedFilterOption;
    }

    /**
     * Must read in exactly the order writeToParcel writes. The restored selected and temp options
     * are new objects, not the list entries.
     */
    protected MyAllTimesheetsFilter(Parcel in) {
        selectedFilterOption = (MyAllTimesheetsFilterOption) in.readValue(MyAllTimesheetsFilterOption.class.getClassLoader());
        tempFilterOption = (MyAllTimesheetsFilterOption) in.readValue(MyAllTimesheetsFilterOption.class.getClassLoader());
        chipPosition = in.readInt();
        mScrollPosition = in.readInt();
        preferencesFilterName = in.readString();
        // A 0x01 flag means a list follows; 0x00 restores filterOptions as null.
        if (in.readByte() == 0x01) {
            filterOptions = new ArrayList<FilterOption>();
            in.readList(filterOptions, FilterOption.class.getClassLoader());
        } else {
            filterOptions = null;
        }
    }

    public static final Parcelable.Creator<MyAllTimesheetsFilter> CREATOR = new Parcelable.Creator<MyAllTimesheetsFilter>() {
        @Override
        public MyAllTimesheetsFilter createFromParcel(Parcel in) {
            return new MyAllTimesheetsFilter(in);
        }

        @Override
        public MyAllTimesheetsFilter[] newArray(int size) {
            return new MyAllTimesheetsFilter[size];
        }
    };

    @Override
    public FilterOption getTempFilterOption() {
        return tempFilterOption;
    }

    @Override
    public void setTempFilterOption(FilterOption filterOption) {
        // Maps by type to the instance held in filterOptions, so temp points at a list entry
        // rather than the passed object. An argument of another FilterOption class throws
        // ClassCastException.
        if (((MyAllTimesheetsFilterOption)filterOption).getFilterOptionType() == MyAllTimesheetsFilterOption.TimesheetFilterOptionType.MYTIMESHEETS) {
            tempFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(0);
        } else {
            tempFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(1);
        }
    }

    @Override
    public void setFilterOptionToTemp() {
        // Applies the pending menu choice, persisting it only when it differs from the current
        // selection.
        setFilterOption(tempFilterOption);
    }

    @Override
    public FilterOption getSelectedFilterOption() {
        return selectedFilterOption;
    }

    /**
     * Set the filter options and update preferences
     * @param filterOption the option to select
     */
    @Override
    public void setFilterOption(FilterOption filterOption) {
        // only switch and update preferences when the option actually changes
        if (((MyAllTimesheetsFilterOption)filterOption).getFilterOptionType() != selectedFilterOption.getFilterOptionType()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
            SharedPreferences.Editor editor = prefs.edit();
            // There are only two types, so a differing option must be the other one. Flipping the
            // current selection therefore picks the requested option.
            if (selectedFilterOption.getFilterOptionType() == MyAllTimesheetsFilterOption.TimesheetFilterOptionType.ALLTIMESHEETS) {
                // Both keys are written together so they never disagree.
                editor.putBoolean(preferencesFilterName + SETTING_MY_TIMESHEETS_FILTER, true);
                editor.putBoolean(preferencesFilterName + SETTING_ALL_TIMESHEETS_FILTER, false);
                selectedFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(0);
            } else {
                editor.putBoolean(preferencesFilterName + SETTING_MY_TIMESHEETS_FILTER, false);
                editor.putBoolean(preferencesFilterName + SETTING_ALL_TIMESHEETS_FILTER, true);
                selectedFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(1);
            }
            // commit writes synchronously before the selection is used further.
            editor.commit();
        }
        // Runs even when nothing changed, which discards any pending temp choice.
        tempFilterOption = selectedFilterOption;
    }

    @Override
    public boolean getSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean b) {

    }

    /**
     * Count of items in this filter
     */
    @Override
    public int getCount() {
        return filterOptions.size();
    }

    /**
     * Set the scroll position
     * @param scrollPosition
     */
    @Override
    public void setScrollPosition(int scrollPosition) {
        mScrollPosition = scrollPosition;
    }

    /**
     * Get the scroll position
     */
    @Override
    public int getScrollPosition() {
        return mScrollPosition;
    }


    @Override
    public FilterOption getFilterOption(int position) {
        // Positions past the end return null; a negative position still throws
        // IndexOutOfBoundsException from the list.
        return position < getCount() ? filterOptions.get(position) : null;
    }

    /**
     * This function determines if the jsonObject
     * should be filtered out of viewing based
     * on the selected filter option
     * @param jsonObject
     * @return True if the jsonObject should be filtered out based on
     * this filter; false otherwise
     * @see #selectedFilterOption
     */
    @Override
    public boolean shouldFilterOutJSONObject(JSONObject jsonObject) {
        // Starts as filtered out, so under MYTIMESHEETS an object without a readable integer
        // user_id stays hidden.
        boolean shouldFilterOut = true;

        // evaluate based on selected filter option
        switch (selectedFilterOption.getFilterOptionType()) {
            case ALLTIMESHEETS:
                shouldFilterOut = false;
                break;
            case MYTIMESHEETS:
                // if user id is logged in user, then dont filter it out
                try {

                    if (jsonObject.getInt("user_id") == BrivaDorUser.getLoggedInUserId()) {
                        shouldFilterOut = false;
                    }
                } catch (JSONException e) {
                    // The exception is only logged; the object remains filtered out.
                    TLog.error(LOG_TAG, "MyAllTimesheetsFilter.shouldFilterOutJSONObject stackTrace: \n" + Log.getStackTraceString(e));
                }

                break;
        }

        return shouldFilterOut;
    }

    /**
     * Returns the sql statement of the user(s) associated
     * with this filter.
     * @return The where clause of users associated with this filter,
     * but never empty
     */
    @Override
    public String getSQLWhereClause() {
        String result;

        // evaluate based on selected filter option
        switch (selectedFilterOption.getFilterOptionType()) {
            case MYTIMESHEETS:
                // For example, logged-in user 42 gives "t.user_id = 42". The caller's query must
                // alias the table as t.
                result = "t.user_id = " + BrivaDorUser.getLoggedInUserId();
                break;
            case ALLTIMESHEETS:
            default:
                BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
                ArrayList userIds;
                // Users who can manage or approve all timesheets get every local user; others get
                // only active users in groups they manage.
                if (dataHelper.canManageAllTimesheets() || dataHelper.canApproveAllTimesheets()) {
                    userIds = BrivaDorUser.getAllLocalUserIds(true);
                } else {
                    userIds = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(BrivaDorUser.getLoggedInUserId(), true);
                }
                // For example, ids 3 and 7 give "t.user_id IN (3,7)".
                result = "t.user_id IN ("+ TextUtils.join(",", userIds)+")";
                break;
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout and must match the Parcel constructor.
        dest.writeValue(selectedFilterOption);
        dest.writeValue(tempFilterOption);
        dest.writeInt(chipPosition);
        dest.writeInt(mScrollPosition);
        dest.writeString(preferencesFilterName);
        // The presence byte lets a null list round-trip.
        if (filterOptions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(filterOptions);
        }
    }
}
