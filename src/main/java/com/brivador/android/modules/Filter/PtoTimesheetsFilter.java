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
 * Toggle filter for time-off entries. When selected, PTO entries are shown; when deselected,
 * entries whose jobcode is of type "pto" are hidden. The state is stored under
 * preferencesFilterName + "_pto_".
 */
@SuppressWarnings("unused")
public class PtoTimesheetsFilter implements Filter {
    /**
     * Class name for logging
     */
    public final String LOG_TAG = getClass().getName();

    /**
     * Flag for pto filter in shared prefs
     */
    private static final String SETTING_PTO_FILTER = "_pto_";

    /**
     * Holds the selected filter option
     */
    private PtoTimesheetsFilterOption ptoTimesheetsFilterOption;

    /**
     * Set if filter is on or off
     */
    private boolean isSelected;

    /**
     * Holds the temp state of the filter selection
     */
    private boolean tempSelection;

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
     * Must read in the same order writeToParcel writes. Booleans travel as single bytes, and any
     * nonzero byte reads as true.
     */
    protected PtoTimesheetsFilter(Parcel in) {
        ptoTimesheetsFilterOption = (PtoTimesheetsFilterOption) in.readValue(PtoTimesheetsFilterOption.class.getClassLoader());
        isSelected = in.readByte() != 0x00;
        tempSelection = in.readByte() != 0x00;
        mScrollPosition = in.readInt();
        preferencesFilterName = in.readString();
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.TOGGLE;
    }

    @Override
    public void setTempSelection(boolean isSelected) {
        tempSelection = isSelected;
    }

    @Override
    public boolean getTempSelection() {
        return tempSelection;
    }

    /**
     * Set up filter option
     * @param preferencesFilterName name used as prefix for the preference key
     */
    public PtoTimesheetsFilter(String preferencesFilterName) {
        this.preferencesFilterName = preferencesFilterName;

        // add filter option
        ptoTimesheetsFilterOption = new PtoTimesheetsFilterOption(this);

        // set default filter option to selected: true
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());

        // A missing key defaults to true, so PTO entries are shown until the user turns them off.
        isSelected = prefs.getBoolean(preferencesFilterName + SETTING_PTO_FILTER, true);
        tempSelection = isSelected;
    }

    @Override
    public FilterOption getTempFilterOption() {
        return ptoTimesheetsFilterOption;
    }

    @Override
    public void setTempFilterOption(FilterOption filterOption) { }

    @Override
    public void setFilterOptionToTemp() {
        // Commits the pending toggle; the preference is rewritten even when the value is
        // unchanged.
        setSelected(tempSelection);
    }

    @Override
    public FilterOption getSelectedFilterOption() {
        return ptoTimesheetsFilterOption;
    }

    /**
     * Does nothing; this toggle filter is changed through {@link #setSelected(boolean)}
     * @param filterOption
     */
    @Override
    public void setFilterOption(FilterOption filterOption) { }



    @Override
    public boolean getSelected() {
        return isSelected;
    }

    /**
     * Set the selection and update preferences
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;

        // update shared prefs
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Written on every call, whether or not the value changed.
        editor.putBoolean(preferencesFilterName + SETTING_PTO_FILTER, selected);
        editor.commit();

        // update temp selection
        tempSelection = selected;
    }

    /**
     * Count of items in this filter
     */
    @Override
    public int getCount() {
        return 1;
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
        // only one toggle filter, no need to track index
        return ptoTimesheetsFilterOption;
    }

    /**
     * This function determines if the jsonObject
     * should be filtered out of viewing based
     * on the selected filter
     * @param jsonObject
     * @return True if the jsonObject should be filtered out based on
     * this filter; false otherwise
     * @see #isSelected
     * @see BrivaDorJobcode#isJobcodeTypeOf
     */
    @Override
    public boolean shouldFilterOutJSONObject(JSONObject jsonObject) {
        boolean shouldFilterOut = false;
        // When selected, nothing is hidden, so the jobcode lookup is skipped.
        if (!isSelected) {
            try {
                int jobcodeId = jsonObject.getInt("jobcode_id");
                shouldFilterOut = BrivaDorJobcode.isJobcodeTypeOf("pto", jobcodeId);
            } catch (Exception e) {
                // Any failure, such as a missing jobcode_id, is logged and the object stays
                // visible.
                TLog.error(LOG_TAG, "PtoTimesheetsFilter.shouldFilterOutJSONObject stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return shouldFilterOut;
    }

    /**
     * PTO has no implementation of filtering users. Just return empty string.
     */
    @Override
    public String getSQLWhereClause() {
        // An empty clause adds no SQL condition; this toggle filters only through
        // shouldFilterOutJSONObject.
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeValue(ptoTimesheetsFilterOption);
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
        dest.writeByte((byte) (tempSelection ? 0x01 : 0x00));
        dest.writeInt(mScrollPosition);
        dest.writeString(preferencesFilterName);
    }

    public static final Parcelable.Creator<PtoTimesheetsFilter> CREATOR = new Parcelable.Creator<PtoTimesheetsFilter>() {
        @Override
        public PtoTimesheetsFilter createFromParcel(Parcel in) {
            return new PtoTimesheetsFilter(in);
        }

        @Override
        public PtoTimesheetsFilter[] newArray(int size) {
            return new PtoTimesheetsFilter[size];
        }
    };
}
