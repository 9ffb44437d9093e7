/*
 * Hides break timesheets from a list unless breaks are switched on: whenever isSelected is false,
 * shouldFilterOutObject asks JobcodeService whether each timesheet's jobcode is a break. The flag
 * is set through setSelected and persisted under preferencesFilterName by setFilterOption, which
 * ignores the option passed in. It returns no SQL clause and reports zero options, so all
 * filtering happens in memory, one object at a time. Parceling carries isSelected, the scroll
 * position and the preference name, in that fixed order.
 */
package com.brivador.android.rtb.modules.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.PreferenceManager;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;

public class BreaksTimesheetsFilter implements Filter {

    private int mScrollPosition = 0;
    private String preferencesFilterName;
    private BreaksTimesheetsFilterOption breaksTimesheetsFilterOption;
    /**
     * Held only in memory: it is neither parceled nor saved, so it resets to false when the filter
     * is rebuilt from a Parcel.
     */
    private boolean tempSelection;
    private boolean isSelected;

    @Override
    public void setScrollPosition(int index) {
        mScrollPosition = index;
    }

    @Override
    public int getScrollPosition() {
        return mScrollPosition;
    }

    @Override
    public boolean getSelected() {
        // always return false as not filtering the chips option
        // simply used for filtering the object list
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean getTempSelection() {
        return this.tempSelection;
    }

    @Override
    public void setTempSelection(boolean tempSelected) {
        this.tempSelection = tempSelected;
    }

    @Override
    public FilterOption getSelectedFilterOption() {
        return breaksTimesheetsFilterOption;
    }

    @Override
    public FilterOption getTempFilterOption() {
        return breaksTimesheetsFilterOption;
    }

    @Override
    public void setTempFilterOption(FilterOption tempSelected) {
    }

    @Override
    public void setFilterOptionToTemp() {
    }

    /**
     * Persists isSelected, not the given option, under preferencesFilterName; commit writes
     * synchronously, so the value is stored before the method returns.
     */
    @Override
    public void setFilterOption(FilterOption filterOption) {
        Context context = BrivaDorMobile.getContext();
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPreferences.edit();

        editor.putBoolean(preferencesFilterName, isSelected);
        editor.commit();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public FilterOption getFilterOption(int i) {
        return breaksTimesheetsFilterOption;
    }

    @Override
    public boolean shouldFilterOutObject(BrivaDorTimesheet brivaDorObject) {
        // Example: with breaks switched off (isSelected false), a timesheet whose jobcode is a
        // break returns true and is hidden; with breaks on, every timesheet is kept.
        if(!isSelected) {
            JobcodeService jobcodeService = JobcodeService.INSTANCE;
            return jobcodeService.isBreakJobcode(brivaDorObject.getJobcodeId());
        }
        return false;
    }

    @Override
    public String getSQLWhereClause() {
        return "";
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.ONONLY;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: flag byte, scroll position,
     * preference name.
     */
    private BreaksTimesheetsFilter(Parcel in) {
        this.isSelected = in.readByte() != 0;
        this.mScrollPosition = in.readInt();
        this.preferencesFilterName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeInt(this.mScrollPosition);
        dest.writeString(this.preferencesFilterName);
    }

    public static final Parcelable.Creator<BreaksTimesheetsFilter> CREATOR = new Parcelable.Creator<BreaksTimesheetsFilter>() {
        @Override
        public BreaksTimesheetsFilter createFromParcel(Parcel in) {
            return new BreaksTimesheetsFilter(in);
        }

        @Override
        public BreaksTimesheetsFilter[] newArray(int size) {
            return new BreaksTimesheetsFilter[size];
        }
    };

}
