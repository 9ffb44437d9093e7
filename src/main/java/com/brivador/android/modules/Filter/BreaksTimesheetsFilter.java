package com.brivador.android.modules.Filter;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;
import com.brivador.android.objects.BrivaDorJobcode;

import org.json.JSONObject;

/**
 *  This filter filters out Break Jobcodes
 */

public class BreaksTimesheetsFilter implements Filter
{
    public final String LOG_TAG = this.getClass().getName();
    private String preferencesFilterName; // String identifier when storing to device preferences
    private int mScrollPosition = 0;
    private boolean isSelected; // selected or un-selected
    private boolean tempSelection;
    private BreaksTimesheetsFilterOption breaksTimesheetsFilterOption;

    /**
     * Reads the stored selection under preferencesFilterName and defaults to true when nothing is
     * stored, so break rows are shown on first use.
     */
    public BreaksTimesheetsFilter(String preferencesFilterName)
    {
        this.preferencesFilterName = preferencesFilterName;
        breaksTimesheetsFilterOption = new BreaksTimesheetsFilterOption(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
        this.isSelected = prefs.getBoolean(preferencesFilterName,true);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.ONONLY;
    }

    @Override
    public void setTempSelection(boolean selected) {
        tempSelection = selected;
    }

    @Override
    public boolean getTempSelection() {
        return tempSelection;
    }

    @Override
    public FilterOption getTempFilterOption() { return breaksTimesheetsFilterOption; }

    @Override
    public void setTempFilterOption(FilterOption filterOption) {
        // intentionally left blank
    }

    @Override
    public void setFilterOptionToTemp() {
        // intentionally left blank
    }

    @Override
    public FilterOption getSelectedFilterOption() {
        return breaksTimesheetsFilterOption;
    }

    /**
     * Persists the current isSelected flag under preferencesFilterName; the option passed in is
     * not read. commit() writes synchronously before returning.
     */
    @Override
    public void setFilterOption(FilterOption filterOption) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putBoolean(preferencesFilterName, isSelected);
        prefEditor.commit();
    }

    @Override
    public boolean getSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Returns the single FilterOption of this Filter, whatever the index
     *
     * @return the breaks filter option
     */
    @Override
    public FilterOption getFilterOption(int index) {
        return breaksTimesheetsFilterOption;
    }

    /**
     *  Returns the number of FilterOption this Filter contains
     *  Not used in this Filter type
     *
     * @return 0
     */
    @Override
    public int getCount() {
        return 0;
    }

    public void setScrollPosition(int scrollPosition) {
        mScrollPosition = scrollPosition;
    }

    public int getScrollPosition() {
        return mScrollPosition;
    }

    /**
     * Returns whether the given brivadorJSONObject (of JSONObject) should be filtered out or not per the users current
     * selection for the this specific filter
     *
     * @param brivadorJSONObject object representing a row in a brivador_information table
     *
     * @return True if the object should NOT be displayed based on this Filter preference, False otherwise
     */
    @Override
    public boolean shouldFilterOutJSONObject(JSONObject brivadorJSONObject) {
        // When selected, every row is kept. When not selected, only manual break jobcodes are
        // hidden. A row whose jobcode_id is missing or unreadable is hidden too.
        boolean shouldFilterOut = false;
        if (isSelected) {
            shouldFilterOut = false;
        } else {
            try {
                shouldFilterOut = BrivaDorJobcode.isManualBreakJobcode(brivadorJSONObject.getInt("jobcode_id"));
            } catch (Exception e) {
                TLog.error(LOG_TAG, "BreaksTimesheetsFilter.shouldFilterOutJSONObject stackTrace: \n" + Log.getStackTraceString(e));
                shouldFilterOut = true;
            }
        }
        return shouldFilterOut;
    }

    /**
     * Returns a String representing a SQL WHERE clause based on Filter condition.
     * Not used in this Filter type
     *
     * @return an empty String
     */
    @Override
    public String getSQLWhereClause() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(mScrollPosition);
        dest.writeString(preferencesFilterName);
    }

    /**
     * Fields are read in the same order writeToParcel writes them. The option object and
     * tempSelection are not in the parcel.
     */
    protected BreaksTimesheetsFilter(Parcel in) {
        isSelected = in.readByte() != 0;
        mScrollPosition = in.readInt();
        preferencesFilterName = in.readString();
        breaksTimesheetsFilterOption = new BreaksTimesheetsFilterOption(this);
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
