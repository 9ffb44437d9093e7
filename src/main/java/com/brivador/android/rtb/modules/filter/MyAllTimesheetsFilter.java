/*
 * Filters timesheets either to the logged-in user's own or to a wider set of user ids, and keeps
 * the choice in a boolean preference. The constructor builds two options at fixed indexes (0 = my,
 * 1 = all) and picks the selected one from that preference. A pending "temp" choice is held apart
 * and committed through setFilterOptionToTemp. The selected option drives both the in-memory check
 * in shouldFilterOutObject and the SQL clause from getSQLWhereClause. Parceling writes both
 * options and the list, and the restoring constructor points every option back at this filter.
 */
package com.brivador.android.rtb.modules.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.util.ArrayList;
import java.util.List;

public class MyAllTimesheetsFilter implements Filter {
    /**
     * Preference key for the current choice: true selects index 1 (all), false selects index 0
     * (my).
     */
    public static final String ALL_TIMESHEETS = "ALL_TIMESHEETS";
    private List<FilterOption> filterOptions;
    /**
     * Public and non-final; the constructor copies it into preferencesFilterName, which is then
     * parceled with the filter.
     */
    public static String preferenceName = "filter_my_all_timesheets";
    private String preferencesFilterName;
    private Filter.FilterType filterType;
    private MyAllTimesheetsFilterOption tempFilterOption;
    private MyAllTimesheetsFilterOption selectedFilterOption;
    private int chipPosition = 0;
    private int mScrollPosition = 0;
    public MyAllTimesheetsFilter(Filter.FilterType type) {
        preferencesFilterName = preferenceName;
        filterType = type;
        filterOptions = new ArrayList<>();
        // The order of these two adds fixes the indexes that every other method uses: MYTIMESHEETS
        // at 0 and ALLTIMESHEETS at 1.
        filterOptions.add(new MyAllTimesheetsFilterOption(MyAllTimesheetsFilterOption.TimesheetFilterOptionType.MYTIMESHEETS, this));
        filterOptions.add(new MyAllTimesheetsFilterOption(MyAllTimesheetsFilterOption.TimesheetFilterOptionType.ALLTIMESHEETS, this));

        // With no stored value this defaults to false, so a first run starts on "my timesheets".
        boolean showAll = PreferenceService.INSTANCE.getBoolean(ALL_TIMESHEETS, false);
        selectedFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(showAll ? 1 : 0); // 0 = my 1 = all
        // Temp starts equal to the selection, so committing an untouched pending choice keeps the
        // current selection.
        tempFilterOption = selectedFilterOption;
    }

    @Override
    public void setScrollPosition(int scrollPosition) {
        this.mScrollPosition = scrollPosition;
    }

    @Override
    public int getScrollPosition() {
        return mScrollPosition;
    }

    @Override
    public void setTempSelection(boolean selection) {

    }

    @Override
    public boolean getTempSelection() {
        return false;
    }

    @Override
    public void setSelected(boolean isSelected) {
    }

    @Override
    public FilterType getFilterType() {
        return filterType;
    }

    @Override
    public FilterOption getTempFilterOption() {
        return tempFilterOption;
    }

    @Override
    public void setTempFilterOption(FilterOption filterOption) {
        // The temp option is mapped to this filter's own instance of the matching type rather than
        // kept as the passed object. This keeps the chip titles pointing at options owned by
        // this filter.
        MyAllTimesheetsFilterOption myAllTimesheetsFilterOption = (MyAllTimesheetsFilterOption) filterOption;
        if (myAllTimesheetsFilterOption.getFilterOptionType() == MyAllTimesheetsFilterOption.TimesheetFilterOptionType.MYTIMESHEETS) {
            tempFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(0);
        } else {
            tempFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(1);
        }
    }

    public void toggleMyAndAllFilters() {
        // This compares option types, so it also holds when selectedFilterOption is not one of
        // the instances in filterOptions.
        if (selectedFilterOption.getFilterOptionType() == MyAllTimesheetsFilterOption.TimesheetFilterOptionType.MYTIMESHEETS) {
            // The type here differs from the current one, so setFilterOption takes its flipping
            // branch and persists the new preference value.
            setFilterOption(filterOptions.get(1));
        } else {
            setFilterOption(filterOptions.get(0));
        }
    }

    /**
     * Commits the pending choice; setFilterOption only compares types, so a temp that matches the
     * selection leaves the preference untouched.
     */
    public void setFilterOptionToTemp() {
        setFilterOption(tempFilterOption);
    }

    @Override
    public void setFilterOption(FilterOption filterOption) {
        // Types are compared, not instances, so choosing the option already in effect writes
        // nothing and keeps the current object.
        if (((MyAllTimesheetsFilterOption) filterOption).getFilterOptionType() != selectedFilterOption.getFilterOptionType()) {
            // With only two types, any difference means moving away from the current one, so the
            // branch tests the current selection rather than the argument: from ALL it writes
            // false and takes index 0, otherwise it writes true and takes index 1.
            if (selectedFilterOption.getFilterOptionType() == MyAllTimesheetsFilterOption.TimesheetFilterOptionType.ALLTIMESHEETS) {
                PreferenceService.INSTANCE.set(ALL_TIMESHEETS, false);
                selectedFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(0);
            } else {
                PreferenceService.INSTANCE.set(ALL_TIMESHEETS, true);
                selectedFilterOption = (MyAllTimesheetsFilterOption) filterOptions.get(1);
            }
        }
        // Runs on every call, so any pending temp choice is dropped even when the selection did
        // not change.
        tempFilterOption = selectedFilterOption;
    }

    @Override
    public boolean getSelected() {
        return false;
    }

    @Override
    public int getCount() {
        return filterOptions.size();
    }

    @Override
    public FilterOption getFilterOption(int i) {
        // An index past the end gives null. A negative index is passed on to List.get, which
        // throws IndexOutOfBoundsException.
        return i < getCount() ? filterOptions.get(i) : null;
    }

    @Override
    public boolean shouldFilterOutObject(BrivaDorTimesheet timesheet) {
        switch (selectedFilterOption.getFilterOptionType()) {
            case MYTIMESHEETS:
                // Only the "my" choice hides rows here, namely any timesheet whose user id differs
                // from the logged-in id. "All" hides nothing in memory and leaves the narrowing to
                // the SQL clause.
                return timesheet.getUserId() != UserService.getLoggedInUserId();
            default:
                return false;
        }
    }

    public String getSQLWhereClause() {
        switch (selectedFilterOption.getFilterOptionType()) {
            case MYTIMESHEETS:
                // For example, logged-in user 42 gives "t.user_id = 42", so the caller's query
                // needs a table aliased t.
                return "t.user_id = "+UserService.getLoggedInUserId(); // My
            default:
                // All Timesheets
                BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
                // Either permission counts as manager. A new data helper is built from the
                // application context on each call.
                boolean isManager = dataHelper.canManageAllTimesheets() || dataHelper.canApproveAllTimesheets();
                String string = "";
                if (!isManager) {
                    // supervised users
                    string = TextUtils.join(",", UserService.INSTANCE.getUserIdsManagedByUser(UserService.getLoggedInUserId(), true));
                } else {
                    // all users
                    string = TextUtils.join(",", TimeDatabase.Companion.getUserDao().getAllUserIds(new ArrayList<>(), true));
                }
                // For example, ids 3 and 7 give "t.user_id IN (3,7)"; an empty id list gives
                // "t.user_id IN ()".
                return "t.user_id IN ("+string+")";
        }
    }

    private MyAllTimesheetsFilter(Parcel in) {
        // The read order must match writeToParcel exactly: selected, temp, chipPosition, scroll
        // position, preference name, filter type, flag byte, then the list. The restored selected
        // and temp options are separate objects from the list entries, which is why the other
        // methods compare types rather than identity.
        selectedFilterOption = (MyAllTimesheetsFilterOption) in.readValue(MyAllTimesheetsFilterOption.class.getClassLoader());
        tempFilterOption = (MyAllTimesheetsFilterOption) in.readValue(MyAllTimesheetsFilterOption.class.getClassLoader());
        chipPosition = in.readInt();
        mScrollPosition = in.readInt();
        preferencesFilterName = in.readString();
        filterType = (FilterType) in.readValue(Filter.FilterType.class.getClassLoader());
        // The flag byte 0x01 means a list follows; 0x00 stands for a null list.
        if (in.readByte() == 0x01) {
            filterOptions = new ArrayList<FilterOption>();
            in.readList(filterOptions, FilterOption.class.getClassLoader());
            for (FilterOption filterOption : filterOptions) {
                ((MyAllTimesheetsFilterOption) filterOption).filter = this;
            }
        } else {
            filterOptions = null;
        }
        // Restored options come back without their filter, which their titles read.
        selectedFilterOption.filter = this;
        tempFilterOption.filter = this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the Parcelable's class along with its contents, which lets readValue
        // rebuild each option through its CREATOR.
        dest.writeValue(selectedFilterOption);
        dest.writeValue(tempFilterOption);
        dest.writeInt(chipPosition);
        dest.writeInt(mScrollPosition);
        dest.writeString(preferencesFilterName);
        dest.writeValue(filterType);
        if (filterOptions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(filterOptions);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Grouped option chips call this to label themselves with the current selection.
     */
    public MyAllTimesheetsFilterOption getSelectedFilterOption() {
        return selectedFilterOption;
    }

    /**
     * The Parcelable machinery uses this to rebuild the filter through the private parcel
     * constructor.
     */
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
}
