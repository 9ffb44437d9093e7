/*
 * Stores a group as a Room row in the groups table, and lets it travel between Android components
 * as a Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR reads them back
 * by position through the constructor, so both sides must change together.
 */
package com.brivador.android.rtb.modules.users

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brivador.android.rtb.modules.database.ApiMappedEntity
import java.io.Serializable
import java.util.Date

@Entity(tableName = DbGroup.BRIVADOR_TABLE_NAME)
class DbGroup(
  @PrimaryKey(autoGenerate = true)
  override var id: Int = 0,
  @ColumnInfo("apiId")
  override var apiId: Long? = null,
  var name: String,
  var mTime: Date,
  var isSynchronized: Boolean = false,
  var rawApiJsonObject: String = "{}"
) : ApiMappedEntity, Serializable, Parcelable {
  companion object {
    const val BRIVADOR_TABLE_NAME = "groups"
    const val TABLE_NAME = BRIVADOR_TABLE_NAME
    /**
     * The table name doubles as the REST path, so GroupApi's GET targets the same name as the
     * table.
     */
    const val END_POINT_NAME = TABLE_NAME

    @JvmField
    val CREATOR: Parcelable.Creator<DbGroup> = object : Parcelable.Creator<DbGroup> {
      override fun createFromParcel(parcel: Parcel): DbGroup = DbGroup(
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        name = parcel.readString()!!,
        mTime = parcel.readSerializable() as Date,
        isSynchronized = parcel.readInt() != 0,
        rawApiJsonObject = parcel.readString()!!
      )

      override fun newArray(size: Int): Array<DbGroup?> = arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    parcel.writeInt(id)
    if (apiId == null) {
    parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(apiId!!)
    }
    parcel.writeString(name)
    // mTime goes through Java serialization here and is cast back to Date in createFromParcel.
    parcel.writeSerializable(mTime)
    parcel.writeInt(if (isSynchronized) 1 else 0)
    parcel.writeString(rawApiJsonObject)
  }

}
