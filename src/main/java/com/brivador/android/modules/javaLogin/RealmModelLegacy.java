/*
 * Holds one realm entry (an id, a display name, an offering id and three access flags) and passes
 * it between Android components as a Parcelable. It can be built from a JSON object, from explicit
 * values, or from a Parcel, and writeToParcel uses the same field order as the Parcel constructor.
 * Setters change only the access flags, and hasNoAccess combines them.
 */
package com.brivador.android.modules.javaLogin;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.modules.realm.RealmModel;

import org.json.JSONObject;

public class RealmModelLegacy implements Parcelable, RealmModel {
    private String realmId;
    private String displayName;
    private String offeringId;
    private boolean userHasBrivaDorAccess = false;
    private boolean userHasPayrollAccess = false;
    private boolean userHasExpensesAccess = false;

    /**
     * realmId and the first displayName array element are required and throw if absent. offeringId
     * comes from the first grant entry, or is "" when there is no grant. Only the BrivaDor flag is
     * read here, so payroll and expenses access stay false.
     */
    public RealmModelLegacy(JSONObject jsonObject) throws Exception {
        this.realmId = jsonObject.getString("realmId");
        this.displayName = (String) jsonObject.getJSONArray("displayName").get(0);
        if(jsonObject.has("grant")) {
            this.offeringId = jsonObject.getJSONArray("grant").getJSONObject(0).getString("offeringId");
        } else {
            this.offeringId = "";
        }
        if(jsonObject.has("userHasBrivaDorAccess")) {
            this.userHasBrivaDorAccess = jsonObject.getBoolean("userHasBrivaDorAccess");
        }
    }

    /**
     * The Boolean arguments are unboxed into primitives, so a null flag throws.
     */
    public RealmModelLegacy(String realmId, String displayName, String offeringId, Boolean userHasBrivaDorAccess, Boolean userHasPayrollAccess, Boolean userHasExpensesAccess) {
        this.realmId = realmId;
        this.displayName = displayName;
        this.offeringId = offeringId;
        this.userHasBrivaDorAccess = userHasBrivaDorAccess;
        this.userHasPayrollAccess = userHasPayrollAccess;
        this.userHasExpensesAccess = userHasExpensesAccess;
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, then three flag bytes. Any
     * change must be made in both places, or fields shift.
     */
    protected RealmModelLegacy(Parcel in) {
        realmId = in.readString();
        displayName = in.readString();
        offeringId = in.readString();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        userHasBrivaDorAccess = in.readByte() != 0;
        userHasPayrollAccess = in.readByte() != 0;
        userHasExpensesAccess = in.readByte() != 0;
    }

    public static final Creator<RealmModelLegacy> CREATOR = new Creator<RealmModelLegacy>() {
        @Override
        public RealmModelLegacy createFromParcel(Parcel in) {
            return new RealmModelLegacy(in);
        }

        @Override
        public RealmModelLegacy[] newArray(int size) {
            return new RealmModelLegacy[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public String getOfferingId() {
        return offeringId;
    }

    public String getRealmId() {
        return realmId;
    }

    public boolean getUserHasBrivaDorAccess() {
        return userHasBrivaDorAccess;
    }

    public boolean getUserHasPayrollAccess() {
        return userHasPayrollAccess;
    }

    public boolean getUserHasExpensesAccess() {
        return userHasExpensesAccess;
    }

    public void setUserHasBrivaDorAccess(boolean userHasBrivaDorAccess) {
        this.userHasBrivaDorAccess = userHasBrivaDorAccess;
    }

    public void setUserHasPayrollAccess(boolean userHasPayrollAccess) {
        this.userHasPayrollAccess = userHasPayrollAccess;
    }

    public void setUserHasExpensesAccess(boolean userHasExpensesAccess) {
        this.userHasExpensesAccess = userHasExpensesAccess;
    }

    /**
     * True only when all three flags are false; any single granted access makes it false.
     */
    public boolean hasNoAccess() {
        return !userHasBrivaDorAccess && !userHasPayrollAccess && !userHasExpensesAccess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmId);
        dest.writeString(displayName);
        dest.writeString(offeringId);
        dest.writeByte((byte) (userHasBrivaDorAccess ? 1 : 0));
        dest.writeByte((byte) (userHasPayrollAccess ? 1 : 0));
        dest.writeByte((byte) (userHasExpensesAccess ? 1 : 0));
    }
}
