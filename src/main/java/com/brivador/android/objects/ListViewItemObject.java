package com.brivador.android.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * ListViewItemObject
 * <p/>
 * A list item holding an int type, an object and a map of string keys to string values.
 */
public class ListViewItemObject implements Parcelable {

    public static String listItemJobcodeTypeKey = "jobcode_type";
    public static String listItemJobcodeTypeRegular = "regular_jobcode";
    public static String listItemJobcodeTypeNearby = "nearby_jobcode";

    public static String listItemLocalLocationId = "local_location_id";
    public static String listItemDistanceToJobcodeMeters = "distance_to_jobcode";


    /**
     * Expected to be a JobcodeListItemType constant; nothing enforces this.
     */
    private int type; // one of JobcodeListItemType
    private Map<String, String> listItemValues;
    private Object object;

    public ListViewItemObject(int type, Object object) {

        listItemValues = new HashMap<>();

        this.type = type;
        this.object = object;

    }

    /**
     * Reads in the same order writeToParcel writes: type, object text, map. The object comes back
     * as its toString() String, not its original class.
     */
    protected ListViewItemObject(Parcel in) {
        listItemValues = new HashMap<>();
        type = in.readInt();
        object = in.readString();
        in.readMap(listItemValues, String.class.getClassLoader());
    }

    public static final Creator<ListViewItemObject> CREATOR = new Creator<ListViewItemObject>() {
        @Override
        public ListViewItemObject createFromParcel(Parcel in) {
            return new ListViewItemObject(in);
        }

        @Override
        public ListViewItemObject[] newArray(int size) {
            return new ListViewItemObject[size];
        }
    };

    /**
     * method addValue
     * gives the ability to map keys to values, each value has an assigned key string
     *
     * @param key must be string
     * @param val must be string
     */
    public void addValue(String key, String val) {
        listItemValues.put(key, val);
    }

    /**
     * method getValue
     * allows to retrieve values (string object) by using the key string which has been assigned to them
     *
     * @param key must be string
     */
    public String getValue(String key) {
        return listItemValues.get(key);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * method getListItemValues
     * returns the map with mapped keys and values
     */
    public Map<String, String> getListItemValues() {
        // Returns the live map, so changes made by callers alter this item.
        return listItemValues;
    }

    /**
     * method setListItemValues
     * set the Map listItemValues with mapped keys and values
     *
     * @param listItemValues (mapped keys and values)
     */
    public void setListItemValues(Map<String, String> listItemValues) {
        // Keeps the caller's map itself, so later changes on either side are shared.
        this.listItemValues = listItemValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // object must be non-null here, and only its string form survives parcelling.
        dest.writeString(object.toString());
        dest.writeMap(listItemValues);
    }

    public class JobcodeListItemType {
        public static final int NONE = -1;
        public static final int JOBCODE_VIEW = 0; //if the listitem is a listitem representing a regular jobcode
        public static final int DRILLDOWN_VIEW = 1; //if the listitem is a listitem representing a drill down view
        public static final int STATUS_VIEW = 2; //if the listitem is a listitem representing the status text view (not jobcode listitems)
    }
}
