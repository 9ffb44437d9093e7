/*
 * One row of a jobcode list: an int view type from JobcodeListItemType, a payload object such as a
 * BrivaDorJobcode, and a string map of extra attributes such as the jobcode type tag. Rows can be
 * written to a Parcel and rebuilt through CREATOR. The payload is written as its toString() text,
 * so a rebuilt row holds a String, while the type and the value map are carried across.
 */
package com.brivador.android.rtb.modules.jobcodeList;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ListViewItemObject implements Parcelable {

    /**
     * Map key plus its three possible values; the loaders in this package tag each jobcode row
     * with the regular value.
     */
    public static String LIST_ITEM_JOBCODE_TYPE_KEY = "jobcode_type";
    public static String LIST_ITEM_JOBCODE_TYPE_REGULAR = "regular_jobcode";
    public static String LIST_ITEM_JOBCODE_TYPE_PARENT = "parent_jobcode";
    public static String LIST_ITEM_JOBCODE_TYPE_NEARBY = "nearby_jobcode";

    /**
     * Further map keys; all values are strings, so a distance is kept as text.
     */
    public static String LIST_ITEM_DISTANCE_TO_JOBCODE_METERS = "distance_to_jobcode";
    public static String LIST_ITEM_LOCAL_LOCATION_ID = "local_location_id";

    private Object object;
    private int type;
    /**
     * Per-row attributes; addValue replaces a value under an existing key, and getValue returns
     * null for a key never added.
     */
    private Map<String, String> listItemValues = new HashMap<String, String>();

    public void addValue(String key, String value){
        listItemValues.put(key, value);
    }
    public String getValue(String key){
        return listItemValues.get(key);
    }

    public ListViewItemObject(int type, Object object){
        this.type = type;
        this.object = object;
    }

    /**
     * View type constants compared against getType(); the lists in this package create rows with
     * JOBCODE_VIEW (0).
     */
    public class JobcodeListItemType {
        public static final int NONE = -1;
        public static final int JOBCODE_VIEW = 0;
        public static final int DRILLDOWN_VIEW = 1;
        public static final int STATUS_VIEW = 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ListViewItemObject> CREATOR = new Parcelable.Creator<ListViewItemObject>() {
        public ListViewItemObject createFromParcel(Parcel in) {
            return new ListViewItemObject(in); 
        }

        public ListViewItemObject[] newArray(int size) {
            return new ListViewItemObject[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them: type, object text, then the map.
     */
    private ListViewItemObject(Parcel in) {
        type = in.readInt();
        object = in.readString();
        in.readMap(listItemValues, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel oParcel, int flags) {
        oParcel.writeInt(type);
        oParcel.writeString(object.toString());
        oParcel.writeMap(listItemValues);
    }

    public Object getObject(){
        return object;
    }

    public int getType(){
        return type;
    }
}
